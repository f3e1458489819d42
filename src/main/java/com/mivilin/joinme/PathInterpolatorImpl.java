/*
 * Builds an Interpolator from a Path. The constructor samples the path into parallel x and y
 * arrays. getInterpolation clamps t to 0..1, binary-searches x for t and interpolates y linearly
 * between the two neighbouring samples.
 */
package com.mivilin.joinme;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

class PathInterpolatorImpl implements Interpolator {
    private final float[] xValues;
    private final float[] yValues;

    PathInterpolatorImpl(Path path) {
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float pathLength = pathMeasure.getLength();
        // One sample per 0.002 of path length, plus the endpoint; a path of length 1 gives 500 + 1
        // = 501 samples.
        int size = ((int) (pathLength / 0.002f)) + 1;
        this.xValues = new float[size];
        this.yValues = new float[size];
        float[] position = new float[2];
        for (int i = 0; i < size; i++) {
            // Samples are spaced evenly by distance along the path, so the x array is sorted, as
            // the binary search needs, only when the path never moves backwards in x.
            pathMeasure.getPosTan((((float) i) * pathLength) / ((float) (size - 1)), position, null);
            this.xValues[i] = position[0];
            this.yValues[i] = position[1];
        }
    }

    public float getInterpolation(float t) {
        if (t <= 0.0f) {
            return 0.0f;
        }
        if (t >= 1.0f) {
            return 1.0f;
        }
        int startIndex = 0;
        int endIndex = this.xValues.length - 1;
        // Narrows to two adjacent samples where xValues[start] <= t < xValues[end].
        while (endIndex - startIndex > 1) {
            int midIndex = (startIndex + endIndex) / 2;
            if (t < this.xValues[midIndex]) {
                endIndex = midIndex;
            } else {
                startIndex = midIndex;
            }
        }
        float xRange = this.xValues[endIndex] - this.xValues[startIndex];
        // Two samples with the same x would divide by zero, so the start sample's y is returned
        // instead.
        if (xRange == 0.0f) {
            return this.yValues[startIndex];
        }
        float tInRange = (t - this.xValues[startIndex]) / xRange;
        float startY = this.yValues[startIndex];
        return ((this.yValues[endIndex] - startY) * tInRange) + startY;
    }
}
