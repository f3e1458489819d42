/*
 * Maps an input fraction to an output by linear interpolation between evenly spaced samples,
 * clamping inputs at or beyond 0 and 1.
 */
package com.mivilin.joinme;

import android.view.animation.Interpolator;

abstract class ArrayInterpolator implements Interpolator {
    private final float[] values;
    private final float step;

    protected ArrayInterpolator(float[] values) {
        this.values = values;
        step = 1f / (values.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1) return 1;
        if (input <= 0) return 0;
        // Min keeps position+1 in range; for three samples, input 0.75 gives position 1 and
        // fraction 0.5.
        final int position = Math.min((int)(input * (values.length - 1)), values.length - 2);
        float quantized = position * step;
        return values[position] + (input - quantized) / step * (values[position + 1] - values[position]);
    }
}
