package com.mivilin.joinme.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * Tells whether the app runs on Chrome OS and what the platform supports.
 */
public class ChromeOsChecker {

    public static boolean isChromeOs(Context context) {
        return DeviceUtils.isChromebook(context);
    }

    /**
     * Without a context only the build names can be checked, not the PC system feature.
     */
    public static boolean isChromeOs() {
        return (Build.DEVICE != null && Build.DEVICE.matches(".+_cheets|cheets_.+"))
                || (Build.MODEL != null && Build.MODEL.toLowerCase(Locale.US).contains("chromebook"));
    }

    public static boolean supportsElevation() {
        return DeviceUtils.isLollipopOrLater();
    }
}
