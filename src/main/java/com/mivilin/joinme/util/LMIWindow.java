/*
 * Finds the status bar height in pixels for an activity. It uses the top of the visible window
 * frame, or the platform "status_bar_height" dimension when that top is 0 or less.
 */
package com.mivilin.joinme.util;

import android.graphics.Rect;
import android.view.Window;

import com.mivilin.joinme.JoinMeFragmentActivity;

public class LMIWindow {
    public static int getStatusBarHeight(JoinMeFragmentActivity jmActivity) {
        Rect r = new Rect();
        Window w = jmActivity.getWindow();
        w.getDecorView().getWindowVisibleDisplayFrame(r);
        int statusBarHeight = r.top <= 0 ? 0 : r.top;
        if (statusBarHeight == 0) {
            int resourceId = jmActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // An identifier of 0 means the resource was not found, and the height then stays 0.
            if (resourceId > 0) {
                statusBarHeight = jmActivity.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }
}
