/*
 * Logs single and double taps on shared content to analytics and leaves gesture handling to the
 * default listener behaviour.
 */
package com.mivilin.joinme.viewer;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.mivilin.joinme.application.AppGlobals;

public final class ViewerGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
        AppGlobals.getAnalytics().trackEvent("viewer", "shared_content_single_tap");
        // Returning false leaves the tap unconsumed.
        return false;
    }

    @Override
    public boolean onDoubleTap(@NonNull MotionEvent e) {
        AppGlobals.getAnalytics().trackEvent("viewer", "shared_content_double_tap");

        return super.onDoubleTapEvent(e);
    }

    @Override
    public boolean onFling(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
