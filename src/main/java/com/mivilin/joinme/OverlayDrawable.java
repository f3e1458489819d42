package com.mivilin.joinme;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Filled circle that dims what lies under it. Its intrinsic box is the one of
 * StatusPulseDrawable with the same radius, so both circles line up when they are scaled into
 * views of the same size.
 */
public class OverlayDrawable extends Drawable {
    private final int radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OverlayDrawable(int color, int radius) {
        this.radius = radius;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    @Override
    public int getIntrinsicWidth() {
        return (radius + 275) * 2;
    }

    @Override
    public int getIntrinsicHeight() {
        return (radius + 275) * 2;
    }

    /**
     * Drawn around the center of the bounds; the view's image matrix does the scaling.
     */
    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
