/*
 * Lists the two theme choices, light and dark.
 */
package com.mivilin.joinme;

public enum Theme {
  LIGHT,
  DARK;

}
