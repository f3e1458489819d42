/*
 * Animates an indicator's start and end values in two sequential halves and reports each frame to
 * the listener inherited from BaseAnimation. moveTo records the centre values, offset and
 * direction, resets the shared IndicatorState, and builds an AnimatorSet whose first child moves
 * one edge and whose second moves the other, each over half the configured duration. seekTo drives
 * the children by hand for a progress fraction. hasChanged lets repeated moveTo calls with the
 * same arguments keep the existing animation.
 */
package com.mivilin.joinme;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

public class PositionAnimator extends BaseAnimation<AnimatorSet> {
    /**
     * A single state object is changed by both children and passed to the listener on each frame,
     * so the listener receives the same instance every time.
     */
    private IndicatorState state = new IndicatorState();
    int centerX;
    int centerY;
    int offset;
    boolean reversed;
    int startValue;
    int endValue;

    /**
     * Holds the two ranges built by computeBounds: the first child animates from left to top, and
     * the second from right to bottom.
     */
    class Bounds {
        final int bottom;
        final int left;
        final int right;
        final int top;

        Bounds(int windowX, int windowY, int windowWidth, int windowHeight) {
            this.left = windowX;
            this.top = windowY;
            this.right = windowWidth;
            this.bottom = windowHeight;
        }
    }

    public PositionAnimator(IndicatorConfig.Listener listener) {
        super(listener);
    }

    @Override
    public AnimatorSet createAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        return animatorSet;
    }

    /**
     * With centerX 100, centerY 200, offset 10 and reversed false, this gives left 90, top 190,
     * right 110, bottom 210. Reversed swaps the signs and gives 110, 210, 90, 190.
     */
    Bounds computeBounds(boolean reversed) {
        if (reversed) {
            return new Bounds(this.centerX + this.offset, this.centerY + this.offset, this.centerX - this.offset, this.centerY - this.offset);
        }
        return new Bounds(this.centerX - this.offset, this.centerY - this.offset, this.centerX + this.offset, this.centerY + this.offset);
    }

    /**
     * reverse marks the second half; it is captured so the update listener can choose which edge
     * to move.
     */
    ValueAnimator createAnimator(int from, int to, long duration, boolean reverse, IndicatorState indicatorState) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(duration);
        final IndicatorState targetState = indicatorState;
        final boolean secondHalf = reverse;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                PositionAnimator.this.applyAnimatedValue(targetState, updatedAnimation, secondHalf);
            }
        });
        return animator;
    }

    /**
     * When not reversed, the first half moves start and the second half moves end; when reversed,
     * the first moves end and the second moves start. With the numbers above and not reversed,
     * start goes from 90 to 190, then end goes from 110 to 210.
     */
    private void applyAnimatedValue(IndicatorState indicatorState, ValueAnimator animation, boolean reverse) {
        int value = ((Integer) animation.getAnimatedValue()).intValue();
        if (this.reversed) {
            if (!reverse) {
                indicatorState.setEnd(value);
            } else {
                indicatorState.setStart(value);
            }
        } else if (!reverse) {
            indicatorState.setStart(value);
        } else {
            indicatorState.setEnd(value);
        }
        IndicatorConfig.Listener listener = this.listener;
        if (listener != null) {
            listener.onStateUpdated(indicatorState);
        }
    }

    public PositionAnimator withDuration(long duration) {
        super.setDuration(duration);
        return this;
    }

    /**
     * Compares the moveTo arguments with centerX, centerY, offset and reversed; any difference
     * returns true.
     */
    boolean hasChanged(int windowX, int windowY, int windowWidth, boolean reverse) {
        if (this.centerX == windowX && this.centerY == windowY && this.offset == windowWidth && this.reversed == reverse) {
            return false;
        }
        return true;
    }

    @Override
    public PositionAnimator seekTo(float fraction) {
        if (this.animator != null) {
            long playTime = (long) (((float) this.duration) * fraction);
            for (Animator child : ((AnimatorSet) this.animator).getChildAnimations()) {
                ValueAnimator anim = (ValueAnimator) child;
                long animDuration = anim.getDuration();
                if (playTime <= animDuration) {
                    animDuration = playTime;
                }
                anim.setCurrentPlayTime(animDuration);
                playTime -= animDuration;
            }
        }
        return this;
    }

    public PositionAnimator moveTo(int windowX, int windowY, int windowWidth, boolean reverse) {
        if (hasChanged(windowX, windowY, windowWidth, reverse)) {
            this.animator = createAnimation();
            this.centerX = windowX;
            this.centerY = windowY;
            this.offset = windowWidth;
            this.reversed = reverse;
            this.startValue = windowX - windowWidth;
            this.endValue = windowX + windowWidth;
            // The state is reset to the full span, startValue to endValue, before any frame runs.
            this.state.setStart(this.startValue);
            this.state.setEnd(this.endValue);
            Bounds bounds = computeBounds(reverse);
            // Read from the inherited duration when the animation is built, so withDuration must
            // be called before moveTo to affect these halves. An odd duration loses one
            // millisecond to integer division.
            long animationTime = this.duration / 2;
            this.animator.playSequentially(new Animator[]{createAnimator(bounds.left, bounds.top, animationTime, false, this.state), createAnimator(bounds.right, bounds.bottom, animationTime, true, this.state)});
        }
        return this;
    }
}
