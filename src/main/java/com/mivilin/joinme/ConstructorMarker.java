/*
 * Empty class used as a constructor parameter type, as in the survey fragment's Companion.
 */
package com.mivilin.joinme;

public class ConstructorMarker {
}
