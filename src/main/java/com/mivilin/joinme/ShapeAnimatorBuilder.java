/*
 * Builds an AnimatorSet that morphs a shape. Width moves from start to end over the full duration.
 * Height grows to its target and radius drops to two thirds in the first half, and both return in
 * the second half. Every int animator writes into one shared ShapeState and passes it to the
 * listener. animateTo rebuilds the set only when its arguments differ from the last call and reads
 * duration at that moment, so setDuration must come first. seekTo places each child by hand for a
 * fraction of the whole duration.
 */
package com.mivilin.joinme;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ShapeAnimatorBuilder extends AnimatorBuilderBase<AnimatorSet> {
    private int fromWidth;
    private int toWidth;
    private int fromHeight;
    private int toHeight;
    private int radius;
    /**
     * One state object is changed by every update and passed to the listener, so the listener
     * always gets the latest width, height and radius together.
     */
    private ShapeState shapeState = new ShapeState();

    public ShapeAnimatorBuilder(ShapeAnimation.Listener listener) {
        super(listener);
    }

    /**
     * Each property gets its own int animator with ease-in-out. Its updates go to
     * applyAnimatedValue along with the property to set.
     */
    private ValueAnimator createAnimator(int from, int to, long duration, final AnimatedProperty property) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyAnimatedValue(animation, property);
            }
        });
        return animator;
    }

    /**
     * The stored values start at zero, so a first call with all arguments zero counts as unchanged
     * and builds no animator.
     */
    private boolean hasChanged(int fromWidth, int toWidth, int fromHeight, int toHeight, int radius) {
        if (this.fromWidth != fromWidth) return true;
        if (this.toWidth != toWidth) return true;
        if (this.fromHeight != fromHeight) return true;
        if (this.toHeight != toHeight) return true;
        if (this.radius != radius) return true;

        return false;
    }

    private void applyAnimatedValue(ValueAnimator animator, AnimatedProperty property) {
        // The cast holds because every child comes from ValueAnimator.ofInt.
        int value = (Integer) animator.getAnimatedValue();
        switch (property) {
            case Width:
                this.shapeState.setWidth(value);
                break;
            case Height:
                this.shapeState.setHeight(value);
                break;
            case Radius:
                this.shapeState.setRadius(value);
                break;
        }
        if (listener != null) {
            listener.onUpdate(shapeState);
        }
    }

    @Override
    public AnimatorSet createAnimatorSet() {
        AnimatorSet animator = new AnimatorSet();
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        animator.setInterpolator(interpolator);
        return animator;
    }

    public ShapeAnimatorBuilder setDuration(long animationDurationMs) {
        super.applyDuration(animationDurationMs);
        return this;
    }

    @Override
    public ShapeAnimatorBuilder seekTo(float currentPlayTimeFraction) {
        // Without a prior animateTo there is nothing to position.
        if (animator == null) {
            return this;
        }

        // Example: fraction 0.5 with duration 400 gives 200 ms.
        long animationTimePassed = (long) (currentPlayTimeFraction * duration);

        AnimatorSet animatorSet = (AnimatorSet) animator;

        // Children seen after one that lasts the full duration count as second-phase and are
        // shifted back by their own length. Example: duration 400 and fraction 0.75 give a 200 ms
        // shrink animator 300 - 200 = 100 ms.
        boolean isSecondAnimation = false;
        for (Animator child : animatorSet.getChildAnimations()) {
            ValueAnimator valueAnimator = (ValueAnimator) child;
            long currentAnimationDuration = valueAnimator.getDuration();

            long currentPlayTime = isSecondAnimation
                    ? animationTimePassed - currentAnimationDuration
                    : animationTimePassed;

            // A negative time means this phase hasn't begun, so the animator is left where it is.
            if (currentPlayTime < 0) {
                continue;
            }

            // The time is clamped to the child's length. For example, 300 ms on a 200 ms animator
            // becomes 200.
            currentPlayTime = currentPlayTime < currentAnimationDuration
                    ? currentPlayTime
                    : currentAnimationDuration;

            if (valueAnimator.getValues() != null && valueAnimator.getValues().length > 0) {
                valueAnimator.setCurrentPlayTime(currentPlayTime);
            }

            if (!isSecondAnimation && currentAnimationDuration >= duration) {
                isSecondAnimation = true;
            }
        }

        return this;
    }

    public ShapeAnimatorBuilder animateTo(
            int fromWidth,
            int toWidth,
            int fromHeight,
            int toHeight,
            int radius) {
        // With unchanged arguments the existing set is kept and nothing is rebuilt.
        if (hasChanged(fromWidth, toWidth, fromHeight, toHeight, radius)) {
            animator = createAnimatorSet();
        } else {
            return this;
        }
        this.fromWidth = fromWidth;
        this.toWidth = toWidth;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
        this.radius = radius;
        // Example: radius 30 gives 30 / 1.5 = 20, so the corners narrow to 20 and widen back to
        // 30.
        int scaleDownRadius = (int) (radius / 1.5);
        // duration comes from the base class as set by setDuration. If it is never set, every
        // animator gets the base's current value.
        long theWholeDuration = duration;
        long halfDuration = theWholeDuration / 2;

        ValueAnimator expandWidthAnimator = createAnimator(fromWidth, toWidth, theWholeDuration, AnimatedProperty.Width);

        ValueAnimator expandHeightAnimator = createAnimator(fromHeight, toHeight, halfDuration, AnimatedProperty.Height);
        ValueAnimator expandRadiusAnimator = createAnimator(radius, scaleDownRadius, halfDuration, AnimatedProperty.Radius);

        ValueAnimator shrinkHeightAnimator = createAnimator(toHeight, fromHeight, halfDuration, AnimatedProperty.Height);
        ValueAnimator shrinkRadiusAnimator = createAnimator(scaleDownRadius, radius, halfDuration, AnimatedProperty.Radius);

        // Both "before" calls hang off the expandHeight builder, so both shrink animators start
        // when expandHeight ends at half time. Width runs across the whole span: with duration
        // 400, height rises from 0 to 200 ms and falls from 200 to 400 ms.
        animator.play(expandHeightAnimator).with(expandRadiusAnimator).with(expandWidthAnimator).before(shrinkHeightAnimator).before(shrinkRadiusAnimator);

        return this;
    }

    private enum AnimatedProperty {
        Width,
        Height,
        Radius
    }
}
