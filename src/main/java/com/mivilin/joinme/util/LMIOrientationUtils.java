package com.mivilin.joinme.util;

import android.content.pm.ActivityInfo;

import com.mivilin.joinme.JoinMeFragmentActivity;

/**
 * This class will help to lock and unlock the orientation of the screen.
 */
public class LMIOrientationUtils {

    /**
     * Only static helpers, so instances are never created.
     */
    private LMIOrientationUtils() {
    }

    /**
     * Locks the orientation to landscape.
     *
     * @param activity The activity to lock.
     */
    public static void lockOrientationLandscape(JoinMeFragmentActivity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Locks the orientation to portrait.
     *
     * @param activity The activity to lock.
     */
    public static void lockOrientationPortrait(JoinMeFragmentActivity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Removes any orientation lock for the provided activity.
     *
     * @param activity The activity to unlock.
     */
    public static void unlockOrientation(JoinMeFragmentActivity activity) {
        // UNSPECIFIED hands the choice back to the system, so the screen follows the device
        // rotation again. This undoes either lock above.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
