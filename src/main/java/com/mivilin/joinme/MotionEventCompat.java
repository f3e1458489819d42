/*
 * Static MotionEvent helpers: getActionMasked delegates directly, and hasSourceFlags is true only
 * when every requested source bit is set.
 */
package com.mivilin.joinme;

import android.view.MotionEvent;

public final class MotionEventCompat {
    @Deprecated
    public static int getActionMasked(MotionEvent event) {
        return event.getActionMasked();
    }

    public static boolean hasSourceFlags(MotionEvent event, int sourceFlags) {
        return (event.getSource() & sourceFlags) == sourceFlags;
    }
}
