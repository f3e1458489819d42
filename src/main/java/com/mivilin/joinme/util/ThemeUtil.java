package com.mivilin.joinme.util;

/**
 * Another name of ThemeUtils.
 */
public class ThemeUtil extends ThemeUtils {
}
