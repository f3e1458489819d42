/*
 * Shows and hides a header, middle and footer view as one group, sliding the header and middle up
 * by the header's height and the footer down by its own height while fading the middle and footer.
 * Each show or hide first cancels the running set and records the target state. It then either
 * runs a 400 ms animation or jumps straight to the end values, which it does when animation is not
 * requested or when the header or footer is not laid out or is in an editor preview. An optional
 * bubble view is given matching paddings with the same interpolator and duration.
 */
package com.mivilin.joinme.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.mivilin.joinme.ViewUtils;
import com.mivilin.joinme.bubbles.BubbleView;

/**
 * Helper class for performing visibility state changes with animations if applicable.
 * The actual animation is determined by some internal states of the views and that's it.
 * If animation is not possible, it simply skips it.
 */
public class AnimatedVisibility implements VisibilityController
{
    private final View headerView;
    private final View middleView;
    private final View footerView;

    private final BubbleView bubbleView;

    /**
     * Holds the set that is running or was last started; only cancel clears it.
     */
    private AnimatorSet animatorSet;

    /**
     * Holds the target state, which is updated before any animation starts, so isVisible reports
     * where the views are heading even mid-animation.
     */
    private boolean visible = true;

    /**
     * Shared with the bubble view so its padding change follows the same curve as the views.
     */
    private static final TimeInterpolator INTERPOLATOR = new AccelerateDecelerateInterpolator();

    public AnimatedVisibility(final View headerView, final View middleView,
                              final View footerView, BubbleView bubbleView)
    {
        this.headerView = headerView;
        this.middleView = middleView;
        this.footerView = footerView;
        this.bubbleView = bubbleView;
    }

    @Override
    public void show(boolean animated)
    {
        // Stopping the previous set first keeps two sets from driving the same properties. A
        // cancelled hide still fires its end callback and sets the views invisible, which the
        // start callback below, or the direct calls in the else branch, then undo.
        cancel();
        visible = true;
        if (animated && ViewUtils.isLaidOut(headerView) && !headerView.isInEditMode() &&
            ViewUtils.isLaidOut(footerView) && !footerView.isInEditMode()) {
            // Visibility flips in the start callback, which runs after any cancelled hide has
            // already fired its end callback.
            AnimatorListenerAdapter listener = new AnimatorListenerAdapter()
            {
                @Override public void onAnimationStart(Animator animation)
                {
                    headerView.setVisibility(View.VISIBLE);
                    middleView.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.VISIBLE);
                }
            };

            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(INTERPOLATOR);
            animatorSet.setDuration(400L);
            animatorSet.addListener(listener);
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(headerView, "translationY", 0.f),
                    ObjectAnimator.ofFloat(middleView, "translationY", 0.f),
                    ObjectAnimator.ofFloat(middleView, "alpha", 1.f),
                    ObjectAnimator.ofFloat(footerView, "translationY", 0.f),
                    ObjectAnimator.ofFloat(footerView, "alpha", 1.f)
            );
            animatorSet.start();
        }
        else {
            // Applies at once the same end state the animation would reach.
            headerView.setTranslationY(0.f);
            middleView.setTranslationY(0.f);
            middleView.setAlpha(1.f);
            headerView.setVisibility(View.VISIBLE);
            middleView.setVisibility(View.VISIBLE);
            footerView.setTranslationY(0.f);
            footerView.setAlpha(1.f);
            footerView.setVisibility(View.VISIBLE);
        }
        if (bubbleView != null) {
            // Paddings come from the minimum heights of the header and footer, not from their
            // measured heights.
            bubbleView.setPaddings(headerView.getMinimumHeight(), footerView.getMinimumHeight(),
                    INTERPOLATOR, 400L);
        }
    }

    @Override
    public void hide(boolean animated)
    {
        cancel();
        visible = false;
        // Only the header and footer are checked; the middle view is animated whatever its own
        // layout state.
        if (animated && ViewUtils.isLaidOut(headerView) && !headerView.isInEditMode() &&
                ViewUtils.isLaidOut(footerView) && !footerView.isInEditMode())
        {
            AnimatorListenerAdapter listener = new AnimatorListenerAdapter()
            {
                // Views become INVISIBLE rather than GONE, and only after the slide ends, so they
                // keep their layout space and stay drawn during the fade.
                @Override public void onAnimationEnd(Animator animation)
                {
                    headerView.setVisibility(View.INVISIBLE);
                    middleView.setVisibility(View.INVISIBLE);
                    footerView.setVisibility(View.INVISIBLE);
                }
            };

            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(INTERPOLATOR);
            animatorSet.setDuration(400L);
            animatorSet.addListener(listener);
            // Header and middle both move up by the header's height, e.g. -56 for a 56 px header,
            // while the footer moves down by its own height; the header keeps its alpha.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(headerView, "translationY", -headerView.getHeight()),
                    ObjectAnimator.ofFloat(middleView, "translationY", -headerView.getHeight()),
                    ObjectAnimator.ofFloat(middleView, "alpha", 0.f),
                    ObjectAnimator.ofFloat(footerView, "translationY", footerView.getHeight()),
                    ObjectAnimator.ofFloat(footerView, "alpha", 0.f)
            );
            animatorSet.start();
        }
        else
        {
            headerView.setTranslationY(-headerView.getHeight());
            middleView.setTranslationY(-headerView.getHeight());
            middleView.setAlpha(0.f);
            headerView.setVisibility(View.INVISIBLE);
            middleView.setVisibility(View.INVISIBLE);
            footerView.setTranslationY(footerView.getHeight());
            footerView.setAlpha(0.f);
            footerView.setVisibility(View.INVISIBLE);
        }
        if (bubbleView != null) {
            // The hidden state gives the bubble view zero paddings at both ends.
            bubbleView.setPaddings(0, 0, INTERPOLATOR, 400L);
        }
    }

    /**
     * Does nothing when no set was started since the last cancel, so repeated calls have no
     * effect.
     */
    @Override public void cancel()
    {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override public boolean isVisible()
    {
        return visible;
    }
}
