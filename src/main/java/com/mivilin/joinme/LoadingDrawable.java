/*
 * Draws a 270-degree arc with round caps in white, on a circle of radius/2 centred in the bounds.
 * start records a start time and begins a frame task that runs every 16 ms; draw turns the elapsed
 * time into the start angle; stop unschedules the task and redraws once at rest. Frames are
 * scheduled through the drawable's Callback, so they only run while it is attached.
 */
package com.mivilin.joinme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;

import androidx.core.content.ContextCompat;

/**
 * Spinning arc shown while reconnecting. Its intrinsic box is the one of StatusPulseDrawable with
 * the same radius, and the arc runs along half that radius.
 */
public class LoadingDrawable extends Drawable implements Animatable {
    private final int radius;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private long startTime = 0;
    private boolean running = false;
    /**
     * Re-schedules itself after every invalidate, so frames continue until stop() unschedules it.
     */
    private final Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
            scheduleNextFrame();
        }
    };

    public LoadingDrawable(Context context, int radius) {
        this.radius = radius;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        // e.g. radius 40 gives a 5 px stroke.
        arcPaint.setStrokeWidth(radius / 8f);
        arcPaint.setColor(ContextCompat.getColor(context, R.color.joinme_white));
    }

    @Override
    public int getIntrinsicWidth() {
        // e.g. radius 40 gives 630 by 630, while the arc itself spans only 40 of that.
        return (radius + 275) * 2;
    }

    @Override
    public int getIntrinsicHeight() {
        return (radius + 275) * 2;
    }

    /**
     * One turn lasts 1000 ms. For example, 2250 ms after start() the arc starts at 90 degrees.
     * Before start() it stands still at 0 degrees.
     */
    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The arc's diameter equals radius. Centring uses the exact float centre, so odd bounds do
        // not shift it by half a pixel.
        float arcRadius = radius / 2f;
        arcBounds.set(bounds.exactCenterX() - arcRadius, bounds.exactCenterY() - arcRadius,
                bounds.exactCenterX() + arcRadius, bounds.exactCenterY() + arcRadius);
        float startAngle = 0;
        if (running) {
            // The modulo keeps the phase between 0 and 999 ms, and multiplying by 0.36 maps it
            // onto 0 to 359.64 degrees.
            startAngle = (AnimationUtils.currentAnimationTimeMillis() - startTime) % 1000 * 0.36f;
        }
        canvas.drawArc(arcBounds, startAngle, 270, false, arcPaint);
    }

    private void scheduleNextFrame() {
        // Removing any pending copy first keeps at most one frame task queued when start and the
        // task both schedule.
        unscheduleSelf(invalidateTask);
        // scheduleSelf expects an uptime-based time, which is what the animation clock gives.
        scheduleSelf(invalidateTask, AnimationUtils.currentAnimationTimeMillis() + 16L);
    }

    @Override
    public void setAlpha(int alpha) {
        arcPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        arcPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the anti-aliased arc leaves the rest of the bounds transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void start() {
        // The guard keeps a repeated start from resetting the phase or queuing extra frames.
        if (!running) {
            running = true;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            scheduleNextFrame();
        }
    }

    @Override
    public void stop() {
        if (running) {
            running = false;
            unscheduleSelf(invalidateTask);
            // One more draw with running false puts the arc back at 0 degrees.
            invalidateSelf();
        }
    }
}
