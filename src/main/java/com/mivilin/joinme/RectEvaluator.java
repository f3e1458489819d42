/*
 * Interpolates each edge of a Rect linearly for property animations: every edge moves from start
 * by its delta times the fraction, and the cast truncates toward zero.
 */
package com.mivilin.joinme;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

class RectEvaluator implements TypeEvaluator<Rect> {
    private Rect cachedRect;

    @Override
    public Rect evaluate(float fraction, Rect start, Rect end) {

        int leftDelta = end.left - start.left;
        int topDelta = end.top - start.top;
        int rightDelta = end.right - start.right;
        int bottomDelta = end.bottom - start.bottom;

        // Example: left going from 0 to 100 at fraction 0.25 gives 25; a delta of -5 at 0.5 gives
        // -2.5, which truncates to -2.
        int newLeft = start.left + (int)(leftDelta * fraction);
        int newTop = start.top + (int)(topDelta * fraction);
        int newRight = start.right + (int)(rightDelta * fraction);
        int newBottom = start.bottom + (int)(bottomDelta * fraction);
        if (cachedRect == null) {
            return new Rect(newLeft, newTop, newRight, newBottom);
        } else {
            cachedRect.set(newLeft, newTop, newRight, newBottom);
            return cachedRect;
        }
    }

}
