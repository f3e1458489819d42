package com.mivilin.joinme;

/**
 * Older names of the EasingType curves.
 */
public final class Easing {
    public static final EasingType CUBIC_IN_OUT = EasingType.CUBIC_IN_OUT;

    private Easing() {
    }
}
