// Stands in for CircularProgressButton of the loading-button library
// (br.com.simplepass.loading_button_lib), which no registry serves. Own code with the members its
// callers use: n() starts the progress state, l() goes back to the plain button.
package br.com.simplepass.loading_button_lib.customViews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that, while in progress, hides its text and shows a turning arc instead.
 */
public class CircularProgressButton extends Button {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private ColorStateList idleTextColors;
    private boolean inProgress;

    public CircularProgressButton(Context context) {
        this(context, null);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** Starts the progress state. */
    public void n() {
        if (!inProgress) {
            inProgress = true;
            idleTextColors = getTextColors();
            arcPaint.setColor(getCurrentTextColor());
            setTextColor(Color.TRANSPARENT);
            invalidate();
        }
    }

    /** Goes back to the plain button with its text. */
    public void l() {
        if (inProgress) {
            inProgress = false;
            setTextColor(idleTextColors);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (inProgress) {
            float radius = Math.min(getWidth(), getHeight()) / 4f;
            float cx = getWidth() / 2f + getScrollX();
            float cy = getHeight() / 2f + getScrollY();
            arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
            float start = (SystemClock.uptimeMillis() % 1000L) * 0.36f;
            canvas.drawArc(arcBounds, start, 270f, false, arcPaint);
            postInvalidateOnAnimation();
        }
    }
}
