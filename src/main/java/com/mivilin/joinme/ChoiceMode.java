/*
 * Lists the selection modes: none, single or multiple.
 */
package com.mivilin.joinme;

public enum ChoiceMode {
    NONE,
    SINGLE,
    MULTI
}
