package com.mivilin.joinme.util;

/**
 * Another name of ImageTintUtils.
 */
public class ViewUtils extends ImageTintUtils {
}
