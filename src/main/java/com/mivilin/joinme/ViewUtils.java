/*
 * Adds to ViewCompat's static helpers a window-attachment check and a visibility check that counts
 * only VISIBLE, not INVISIBLE or GONE.
 */
package com.mivilin.joinme;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * ViewCompat with two more checks.
 */
public class ViewUtils extends ViewCompat {

    public static boolean isAttached(View view) {
        return isAttachedToWindow(view);
    }

    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
