/*
 * Drives a single integer animation between two coordinates and reports each frame to a listener.
 * createAnimator builds a 350 ms accelerate-decelerate animator with no values; setCoordinates
 * supplies the start and end, and setProgress seeks to a point once values exist. Each frame's
 * value goes into one shared CoordinateAnimationValue that is passed to the listener.
 */
package com.mivilin.joinme;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ValueAnimatorHelper extends AnimatorBuilderBase<ValueAnimator> {
    private static final String ANIMATION_COORDINATE = "ANIMATION_COORDINATE";
    private static final int DURATION = 350;
    /**
     * Both stay -1 until the first setCoordinates call; they become the start and the end of the
     * animated range.
     */
    private int currentX = -1;
    private int currentY = -1;

    private CoordinateAnimationValue state;

    public ValueAnimatorHelper(IndicatorConfig.Listener listener) {
        super(listener);
        state = new CoordinateAnimationValue();
    }

    private PropertyValuesHolder createValuesHolder() {
        // Keyframes run from currentX to currentY, so after setCoordinates(0, 120) the frames go
        // from 0 up to 120.
        PropertyValuesHolder coordinateHolder = PropertyValuesHolder.ofInt(ANIMATION_COORDINATE,
                currentX, currentY);
        coordinateHolder.setEvaluator(new IntEvaluator());
        return coordinateHolder;
    }

    private boolean isDifferentTarget(int x, int y) {
        return currentX != x || currentY != y;
    }

    private void onAnimationFrame(final ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue(ANIMATION_COORDINATE);
        state.setCoordinate(value);
        // The listener may be null; frames then only update the state.
        if (listener != null) {
            listener.onValueUpdated(state);
        }
    }

    @Override
    public ValueAnimator createAnimator() {

        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                onAnimationFrame(animation);
            }
        });

        return animator;
    }

    @Override
    public ValueAnimatorHelper setProgress(float value) {
        Animator currentAnimator = this.animator;
        if (currentAnimator != null) {
            // Progress is scaled by the base duration into a play time in milliseconds; for
            // example, 0.5 with a duration of 350 gives 175.
            long fraction = (long) (value * animationDuration);
            // Seeking is skipped until setCoordinates has given the animator its values.
            if (((ValueAnimator) currentAnimator).getValues() != null
                    && this.animator.getValues().length > 0) {
                this.animator.setCurrentPlayTime(fraction);
            }
        }
        return this;
    }

    public ValueAnimatorHelper setCoordinates(int x, int y) {
        // Ignored before an animator exists or when the pair is unchanged, so repeated calls with
        // the same pair leave the animator's values untouched.
        if (animator != null && isDifferentTarget(x, y)) {
            currentX = x;
            currentY = y;

            PropertyValuesHolder coordinateHolder = createValuesHolder();
            animator.setValues(coordinateHolder);
        }
        return this;
    }
}
