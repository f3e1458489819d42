package com.mivilin.joinme.util;

/**
 * Another name of ImageTintUtils.
 */
public class DrawableUtils extends ImageTintUtils {
}
