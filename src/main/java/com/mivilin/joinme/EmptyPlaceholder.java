/*
 * Declares an empty public class with no fields or methods.
 */
package com.mivilin.joinme;

public class EmptyPlaceholder {
}
