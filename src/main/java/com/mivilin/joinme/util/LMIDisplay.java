/*
 * Reads the display metrics from the activity's window manager on each call, with nothing cached,
 * so the values follow the current rotation.
 */
package com.mivilin.joinme.util;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Size and orientation of the activity's display.
 */
public class LMIDisplay {
    public enum Orientation {
        PORTRAIT, LANDSCAPE
    }

    /**
     * Only static methods, so there are no instances.
     */
    private LMIDisplay() {
    }

    /**
     * getMetrics gives the area the app can use, which may leave out system bars, unlike
     * getRealSize below.
     */
    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static int getDisplayWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public static int getDisplayHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    public static Orientation getOrientation(Activity activity) {
        DisplayMetrics dm = getMetrics(activity);
        // A square display counts as portrait, so 1080 x 1080 gives PORTRAIT.
        return dm.heightPixels >= dm.widthPixels ? Orientation.PORTRAIT : Orientation.LANDSCAPE;
    }

    /**
     * The full size of the display in pixels, system bars included.
     */
    public static Point setRealDeviceSizeInPixels(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return size;
    }
}
