/*
 * Maps an animation fraction to an eased value along a cubic Bezier curve. The curve's ends are
 * fixed at (0,0) and (1,1), and its two inner control points come from the constructor.
 * getInterpolation first solves for the curve parameter whose x equals the input fraction, then
 * evaluates y at that parameter. calculateBezierX writes the x coefficient fields as scratch
 * state, and the derivative reads them, so the derivative must follow an x evaluation.
 */
package com.mivilin.joinme;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class CubicBezierInterpolator implements Interpolator {
    private PointF startPoint;
    private PointF endPoint;

    private final PointF coefficientA = new PointF();
    private final PointF coefficientB = new PointF();
    private final PointF coefficientC = new PointF();

    public CubicBezierInterpolator(float startX, float startY, float endX, float endY) {
        this(new PointF(startX, startY), new PointF(endX, endY));
    }

    public CubicBezierInterpolator(PointF startPoint, PointF endPoint) {
        // Only x is limited to [0, 1], which keeps x(t) non-decreasing over t in [0, 1] so each
        // fraction has one parameter. y may leave that range, which lets the output overshoot.
        if (startPoint.x < 0 || startPoint.x > 1) {
            throw new IllegalArgumentException("startX value must be in the range [0, 1]");
        }
        if (endPoint.x < 0 || endPoint.x > 1) {
            throw new IllegalArgumentException("endX value must be in the range [0, 1]");
        } else {
            this.startPoint = startPoint;
            this.endPoint = endPoint;
        }
    }

    // Cubic Bezier curve
    private float calculateBezierX(float t) {
        // These are power-basis coefficients evaluated by Horner's rule. With start (0.25, 0.1)
        // and end (0.25, 1), c = 0.75, b = -0.75 and a = 1, so t = 0.5 gives x = 0.3125.
        coefficientC.x = startPoint.x * 3.0f;
        coefficientB.x = (endPoint.x - startPoint.x) * 3.0f - coefficientC.x;
        coefficientA.x = 1.0f - coefficientC.x - coefficientB.x;
        return (
                (coefficientA.x * t + coefficientB.x) * t + coefficientC.x) * t;
    }

    // Cubic Bezier curve
    private float calculateBezierY(float t) {
        coefficientC.y = startPoint.y * 3.0f;
        coefficientB.y = (endPoint.y - startPoint.y) * 3.0f - coefficientC.y;
        coefficientA.y = 1.0f - coefficientC.y - coefficientB.y;
        return (
                (coefficientA.y * t + coefficientB.y) * t + coefficientC.y) * t;
    }

    // Cubic Bezier derivative, using the coefficients set by the last calculateBezierX call
    private float calculateBezierDerivativeAtX(float t) {
        return (3.0f * coefficientA.x * t + 2.0f * coefficientB.x) * t + coefficientC.x;
    }

    @Override
    public float getInterpolation(float x) {
        return calculateBezierY(solveCurveX(x));
    }

    // Newton's method for the curve parameter whose x equals valueX
    private float solveCurveX(float valueX) {
        double epsilon = 0.001;
        int iterations = 14;
        float truth = valueX;
        // Starts from t equal to the input and makes at most 13 Newton steps, stopping once x(t)
        // is within 0.001 of the target. For the curve above and input 0.5, the first error is
        // -0.1875 and the slope is 0.75, so t moves to 0.75.
        for (int i = 1; i < iterations; i++) {
            float currentCurveXEstimate = calculateBezierX(truth);
            float estimateError = currentCurveXEstimate - valueX;
            if (Math.abs(estimateError) < epsilon) break;
            truth -= estimateError / calculateBezierDerivativeAtX(truth);
        }
        return truth;
    }
}
