package com.mivilin.joinme;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * The standard motion curve: fast out, slow in.
 */
public class DefaultInterpolator extends FastOutSlowInInterpolator {
}
