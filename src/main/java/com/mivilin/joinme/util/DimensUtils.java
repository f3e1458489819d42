package com.mivilin.joinme.util;

/**
 * Another name of DisplayUtils.
 */
public class DimensUtils extends DisplayUtils {
}
