package com.mivilin.joinme.host;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's circular reveal: it runs on the render thread, which under Robolectric's native
 * graphics draws no frame, so the reveal would never end. Here it is a plain animation of the
 * radius on the app's clock, with the same duration, delay and listeners; the clip is not drawn.
 */
@Implements(ViewAnimationUtils.class)
public class ShadowViewAnimationUtils {

    @Implementation
    protected static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return ValueAnimator.ofFloat(startRadius, endRadius);
    }
}
