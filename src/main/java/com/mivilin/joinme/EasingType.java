package com.mivilin.joinme;

/**
 * Easing curves of EasingInterpolator.
 */
public enum EasingType {
    QUAD_OUT,
    CUBIC_IN_OUT
}
