package com.mivilin.joinme;

import android.annotation.SuppressLint;
import android.view.View;

/**
 * Implementation of {@link ViewUtilsBase} that sets the frame through the platform setter.
 */
class LeftTopRightBottomCompatImpl extends ViewUtilsBase {
    /**
     * Static, so one failure turns this off for every instance.
     */
    private static boolean useNativeSetter = true;
    
    @SuppressLint("NewApi")
    @Override
    public void setFrame(View view, int left, int top, int right, int bottom) {
        if (useNativeSetter == true) {
            // First try to call the native method and check if it fails.
            try {
                view.setLeftTopRightBottom(left, top, right, bottom);
            } catch (NoSuchMethodError e) {
                // From then on, setFrame leaves the view's frame unchanged.
                useNativeSetter = false;
            }
        }
    }

}
