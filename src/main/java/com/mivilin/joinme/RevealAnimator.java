/*
 * Drives a reveal-style indicator animation. moveTo builds four animators that share one
 * RevealState and push it to the listener, and seekTo scrubs them by a ratio of the duration. Two
 * animators run between bounds computed by the base class, over the first and the last 80% of the
 * duration. The other two move the state's current value between twice the size and the size,
 * across the first half and then the second half.
 */
package com.mivilin.joinme;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

public class RevealAnimator extends PositionAnimator {

    /**
     * Single state object changed by all four animators; the listener receives this same instance
     * on every update.
     */
    private RevealState revealState = new RevealState();

    public RevealAnimator(IndicatorConfig.Listener listener) {
        super(listener);
    }

    private ValueAnimator createRadiusAnimator(int from, int to, long duration) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                RevealAnimator.this.onRadiusUpdate(animator);
            }
        });
        return animator;
    }

    private void onRadiusUpdate(ValueAnimator animator) {
        // Both radius animators write the shared current value, so whichever updates last
        // determines what the listener sees.
        revealState.setCurrentValue((int) animator.getAnimatedValue());
        if (listener != null) {
            listener.onStateChanged(revealState);
        }
    }

    @Override
    public PositionAnimator moveTo(int x, int y, int size, boolean reversed) {
        // Rebuilds only when hasChanged reports a new target; otherwise the existing animator set
        // is kept.
        if (hasChanged(x, y, size, reversed)) {
            animatorSet = createAnimatorSet();
            centerX = x;
            centerY = y;
            offset = size;
            this.reversed = reversed;
            int two_size = size * 2;
            // Example: x = 100 and size = 10 give startValue 90, endValue 110 and an initial
            // current value of 20.
            startValue = centerX - offset;
            endValue = centerX + offset;
            revealState.setStartValue(startValue);
            revealState.setEndValue(endValue);
            revealState.setCurrentValue(two_size);
            Bounds bounds = computeBounds(reversed);
            long totalDuration = duration;
            // With duration 1000: top runs from 0 to 800 ms, bottom from 200 to 1000 ms, grow from
            // 0 to 500 ms going from 2·size to size, and shrink from 500 to 1000 ms going back to
            // 2·size.
            ValueAnimator topAnimator = createAnimator(bounds.left, bounds.top, (long) (totalDuration * 0.8), false, revealState);
            ValueAnimator bottomAnimator = createAnimator(bounds.right, bounds.bottom, (long) (totalDuration * 0.8), true, revealState);
            bottomAnimator.setStartDelay((long) (totalDuration * 0.2));
            long radiusDuration = (long) (totalDuration * 0.5);
            ValueAnimator growAnimator = createRadiusAnimator(two_size, size, radiusDuration);
            ValueAnimator shrinkAnimator = createRadiusAnimator(size, two_size, radiusDuration);
            shrinkAnimator.setStartDelay((long) (totalDuration * 0.5));
            animatorSet.playTogether(topAnimator, bottomAnimator, growAnimator, shrinkAnimator);
        }
        return this;
    }

    @Override
    public RevealAnimator withDuration(long newDuration) {
        // Returns this typed as RevealAnimator so chained calls keep the subclass type.
        super.withDuration(newDuration);
        return this;
    }

    @Override
    public RevealAnimator seekTo(float ratio) {
        if (animatorSet != null) {
            // The ratio is not range-checked; out-of-range times are absorbed by the per-child
            // clamp below.
            long rectPlayTime = (long) (duration * ratio);
            int counter = ((AnimatorSet) animatorSet).getChildAnimations().size();
            long currentPlayTime;
            boolean adjustStep;
            for (int i = 0; i < counter; ++i) {
                ValueAnimator animator = (ValueAnimator) ((AnimatorSet) animatorSet).getChildAnimations().get(i);
                // The last child is the shrink animator in moveTo's playTogether order. Skipping
                // it at time 0 keeps it from writing size into the shared state over the value the
                // grow animator just set.
                adjustStep = (i == (counter - 1));
                // Child time is the set's time minus the child's start delay, clamped to the
                // child's duration. Example: duration 1000 and ratio 0.3 give 300 ms; bottom gets
                // 100, and shrink gets -200, which clamps to 0.
                currentPlayTime = rectPlayTime - animator.getStartDelay();
                long end = animator.getDuration();
                if (currentPlayTime > end) {
                    currentPlayTime = end;
                } else if (currentPlayTime < 0) {
                    currentPlayTime = 0;
                }
                // The last child is only moved once its play time has started.
                if (!adjustStep || currentPlayTime > 0)
                    if (animator.getValues() != null && animator.getValues().length > 0) {
                        animator.setCurrentPlayTime(currentPlayTime);
                    }
            }
        }
        return this;
    }
}
