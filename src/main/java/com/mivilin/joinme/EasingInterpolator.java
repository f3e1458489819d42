package com.mivilin.joinme;

import android.view.animation.Interpolator;

/**
 * Polynomial easing: QUAD_OUT slows down towards the end, CUBIC_IN_OUT speeds up in the first half
 * and slows down in the second.
 */
public class EasingInterpolator implements Interpolator {

    private final EasingType type;

    public EasingInterpolator(EasingType type) {
        this.type = type;
    }

    @Override
    public float getInterpolation(float t) {
        switch (type) {
            case QUAD_OUT:
                return t * (2 - t);
            case CUBIC_IN_OUT:
            default:
                if (t < 0.5f) {
                    return 4 * t * t * t;
                }
                float u = 2 * t - 2;
                return u * u * u / 2 + 1;
        }
    }
}
