package com.mivilin.joinme.util;

/**
 * Another name of KeyboardUtils.
 */
public class KeyboardUtil extends KeyboardUtils {
}
