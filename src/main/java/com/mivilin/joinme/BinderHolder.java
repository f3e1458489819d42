package com.mivilin.joinme;

/**
 * Marks a value that stands for a window; holders of the same window are equal.
 */
interface BinderHolder {
}
