package com.mivilin.joinme.util;

/**
 * Another name of SortComparators.
 */
public class Comparators extends SortComparators {
}
