package com.mivilin.joinme.util;

/**
 * The equality helper of DeviceUtils under its older name.
 */
public class EqualsUtils {

    public static boolean safeEquals(Object first, Object second) {
        return DeviceUtils.safeEquals(first, second);
    }
}
