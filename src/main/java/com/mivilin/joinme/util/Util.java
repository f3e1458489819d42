package com.mivilin.joinme.util;

/**
 * Flags for PendingIntents.
 */
public class Util {

    /**
     * FLAG_IMMUTABLE on API 23 and later, where it exists, else 0.
     */
    public static int getImmutableFlag() {
        return DeviceUtils.getImmutableFlags();
    }
}
