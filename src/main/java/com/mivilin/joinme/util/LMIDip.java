package com.mivilin.joinme.util;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels. initDip must run first.
 */
public class LMIDip {
    private static float density = 1f;

    private LMIDip() {
    }

    public static void initDip(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dipToPx(float dip) {
        return Math.round(dip * density);
    }
}
