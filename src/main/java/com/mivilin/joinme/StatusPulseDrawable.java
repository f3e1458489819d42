/*
 * Draws a filled status disc, two stroke rings that expand and fade from its centre, and, while
 * recording, a pulsing radial glow behind them. Animation runs on a self-rescheduling invalidate
 * task queued by start or by becoming visible, and removed by stop or by being hidden. Each draw
 * derives a phase from the time elapsed since start over a 2-second cycle. The phase sets each
 * ring's size, opacity and color, and shifts the glow gradient's stops through updateGlowShader.
 * setStates decides whether the rings animate, and onBoundsChange moves the centre that every
 * circle shares.
 */
package com.mivilin.joinme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.mivilin.joinme.presenter.widget.PresenterState;
import com.mivilin.joinme.util.AnimationUtils2;

import java.util.EnumSet;

/**
 * Status background with pulsing rings, hidden while reconnecting, and a glow while recording.
 */
public class StatusPulseDrawable extends Drawable implements Animatable {
    /**
     * Base gradient stop positions; each glow frame shifts all four by the same multiplier.
     */
    private static final float[] GRADIENT_STOPS = new float[] {0.64f, 0.66f, 0.68f, 0.85f};

    private final int radius;
    private final DecelerateInterpolator decelerator;
    private final CycleInterpolator pulseInterpolator;
    private int backgroundColor;
    private int recordingColor;
    private int connectedColor;

    private int[] gradientColors;
    private long startTime = 0;
    private boolean running = false;
    private boolean animateRings = true;
    private EnumSet<PresenterState> states = PresenterState.emptySet();
    private Paint strokePaint;
    private Paint fillPaint;
    private Paint glowPaint;
    private float centerX;
    private float centerY;
    private Rect bounds;
    /**
     * Redraws and queues itself again, forming a frame loop of about 16 ms that runs until
     * unscheduled.
     */
    private final Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
            scheduleNextFrame();
        }
    };

    public StatusPulseDrawable(Context context, int radius) {
        this.radius = radius;

        this.decelerator = new DecelerateInterpolator(1.5f);
        this.pulseInterpolator = new CycleInterpolator(0.5f);

        loadColors(context);
        initPaints();
        // A new Drawable's bounds are empty, so the centre starts at 0,0 until onBoundsChange
        // supplies real bounds.
        bounds = getBounds();
        updateCenter();
    }

    private void updateCenter() {
        // Midpoint of the bounds; for example, left 10 and right 110 give centerX 60.
        centerX = (bounds.right - bounds.left) / 2f + bounds.left;
        centerY = (bounds.bottom - bounds.top) / 2f + bounds.top;
    }

    private double getPhase(long startTime) {
        double phase = 0;
        if (isRunning()) {
            // Elapsed time over a 2000 ms cycle, wrapped by subtraction, so 4500 ms gives 2.25 and
            // then 0.25. A start time later than now yields a negative phase, and when the
            // drawable is not running the phase is 0.
            phase = (AnimationUtils.currentAnimationTimeMillis() - startTime) / 2_000f;
            while (phase > 1.0) {
                phase -= 1.0;
            }
        }
        return phase;
    }

    private Shader createGradientShader(float multiplier) {
        float[] gradientStops =
                new float[] {
                    GRADIENT_STOPS[0] + multiplier, GRADIENT_STOPS[1] + multiplier,
                    GRADIENT_STOPS[2] + multiplier, GRADIENT_STOPS[3] + multiplier
                };
        // This glow radius, radius + 275, matches the glow circle in draw and the intrinsic and
        // minimum sizes; radius 100 gives 750 pixels across.
        return new RadialGradient(
                centerX,
                centerY,
                radius + 275,
                gradientColors,
                gradientStops,
                Shader.TileMode.MIRROR);
    }

    private void loadColors(Context context) {
        backgroundColor = ContextCompat.getColor(context, R.color.gray_widget_background);
        recordingColor = ContextCompat.getColor(context, R.color.jm_orange_500);
        connectedColor = ContextCompat.getColor(context, R.color.jm_green_500);
        gradientColors =
                new int[] {
                    ContextCompat.getColor(context, R.color.md_red_700),
                    ContextCompat.getColor(context, R.color.md_red_700_alpha_55),
                    ContextCompat.getColor(context, R.color.md_red_700_alpha_45),
                    ContextCompat.getColor(context, R.color.md_red_700_alpha_0)
                };
    }

    private void initPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(20);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(backgroundColor);

        glowPaint = new Paint();
    }

    @Override
    public int getIntrinsicWidth() {
        return (radius + 275) * 2;
    }

    @Override
    public int getIntrinsicHeight() {
        return (radius + 275) * 2;
    }

    @Override
    public int getMinimumWidth() {
        return (radius + 275) * 2;
    }

    @Override
    public int getMinimumHeight() {
        return (radius + 275) * 2;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filters are unsupported, and both setters throw.
        throw new UnsupportedOperationException(
                "Alpha manipulation not supported in the " + StatusPulseDrawable.class.getSimpleName());
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        throw new UnsupportedOperationException(
                "ColorFilters are not supported in the " + StatusPulseDrawable.class.getSimpleName());
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(Canvas canvas) {
        // Ring two passes startTime + 500, so it lags ring one by a quarter cycle; for the first
        // 500 ms after start its phase is negative and it is skipped.
        double phase = getPhase(startTime);

        // additional animation for ring two
        double phaseTwo = getPhase(startTime + 500);

        // Drawn first so the fill disc and rings paint over it; shown only while recording and
        // running.
        if (states.contains(PresenterState.RECORDING) && running) {
            updateGlowShader(phase);
            canvas.drawCircle(centerX, centerY, radius + 275, glowPaint);
        }

        canvas.drawCircle(centerX, centerY, radius, fillPaint);

        if (animateRings) {
            if (phase > 0) {
                // Opacity is 0.7 minus phase squared, clamped to 0..1. Phase 0.5 gives 0.45, which
                // is alpha 114, and from about phase 0.84 on the ring is fully transparent.
                double alpha = Math.max(Math.min(-(phase * phase) + 0.7, 1.0), 0.0);

                // Set stroke color based on current animation phase
                strokePaint.setColor(AnimationUtils2.interpolateColor(phase, recordingColor, connectedColor));
                strokePaint.setAlpha((int) (alpha * 255));
                // Radius grows from 0 toward radius as 1 - (1 - t)^3 for factor 1.5, so phase 0.5
                // with radius 100 draws at 87.5.
                float scale = decelerator.getInterpolation((float) phase);
                float currentRadius = scale * (float) radius;

                canvas.drawCircle(centerX, centerY, currentRadius, strokePaint);
            }

            if (phaseTwo > 0) {
                double alpha = Math.max(Math.min(-(phaseTwo * phaseTwo) + 0.7, 1.0), 0.0);

                // Set stroke color based on current animation phase
                strokePaint.setColor(AnimationUtils2.interpolateColor(phaseTwo, recordingColor, connectedColor));
                strokePaint.setAlpha((int) (alpha * 255));
                float scale = decelerator.getInterpolation((float) phaseTwo);
                float currentRadius = scale * (float) radius;

                canvas.drawCircle(centerX, centerY, currentRadius, strokePaint);
            }
        }
    }

    private void scheduleNextFrame() {
        unscheduleSelf(invalidateTask);
        scheduleSelf(invalidateTask, AnimationUtils.currentAnimationTimeMillis() + 16L);
    }

    private void updateAnimateRings() {
        // Rings are hidden while the states include RECONNECTING; the fill disc and glow still
        // draw.
        animateRings = !states.contains(PresenterState.RECONNECTING);
    }

    private void updateGlowShader(double phase) {
        float multiplierScale = 5.0f;
        // With 0.5 cycles the interpolator gives sin(pi * phase), so the multiplier rises from 0
        // to 0.2 at mid-cycle and falls back; at phase 0.25 it is about 0.14.
        float baseMultiplier = pulseInterpolator.getInterpolation((float) phase);
        float multiplier = baseMultiplier / multiplierScale;
        glowPaint.setShader(createGradientShader(multiplier));
    }

    public void setStates(EnumSet<PresenterState> states) {
        // The set is stored as given and animateRings is recomputed now, while RECORDING is
        // checked on every draw; no redraw is requested here.
        this.states = states;
        updateAnimateRings();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds = bounds;
        updateCenter();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // Hiding cancels the frame loop without changing running, and becoming visible or a
        // restart request resumes it. When not running, those frames show only the fill disc.
        boolean changed = super.setVisible(visible, restart);
        if (!visible) {
            unscheduleSelf(invalidateTask);
        } else if (changed || restart) {
            scheduleNextFrame();
        }
        return changed;
    }

    @Override
    public void start() {
        // startTime is set only on the transition to running, so repeated start calls do not
        // restart the cycle.
        if (!running) {
            running = true;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            scheduleNextFrame();
        }
    }

    @Override
    public void stop() {
        // After stop the phase reads 0, so later draws show only the fill disc; no redraw is
        // requested here.
        if (running) {
            running = false;
            unscheduleSelf(invalidateTask);
        }
    }
}
