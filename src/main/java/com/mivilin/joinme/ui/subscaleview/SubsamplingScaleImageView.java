/*
 * Holds one bitmap with a scale and translation, where a view point is the image point times the
 * scale plus the translation. Touches feed a ScaleGestureDetector (only while zoom is enabled) and
 * a GestureDetector. Pinch and double tap go through clampScale and zoomAt or a centring step, and
 * drags shift the translation. Every change ends in update, which clamps the translation by the
 * pan limit and redraws. setImage stores a pending state that initScale applies once the view has
 * a size, and the setters and onSizeChanged re-run initScale around the current centre point.
 * onDraw applies an optional circle clip, draws the bitmap and the renderers, then a highlight
 * border.
 */
package com.mivilin.joinme.ui.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.mivilin.joinme.ui.CircleClippable;
import com.mivilin.joinme.ui.Highlightable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows one bitmap that the user can zoom (pinch, double tap) and pan. A view point is an image
 * point times the scale plus the translation. Renderers added with Q draw over the image in image
 * coordinates.
 */
public class SubsamplingScaleImageView extends View implements Highlightable, CircleClippable {

    /** Draws over the image, in image coordinates. */
    public interface f {
        void onDraw(Canvas canvas);
    }

    /** setMinimumScaleType: at the smallest scale the whole image fits in the view. */
    private static final int SCALE_TYPE_FIT = 1;
    /** setMinimumScaleType: at the smallest scale the image covers the view. */
    private static final int SCALE_TYPE_COVER = 2;
    /** setPanLimit: the image can't be moved past its edges. */
    private static final int PAN_LIMIT_INSIDE = 1;
    /** setDoubleTapZoomStyle: the tapped point moves to the view's centre. */
    private static final int ZOOM_STYLE_CENTER = 2;

    /**
     * onDraw iterates a snapshot of this list, so adding or clearing renderers during a draw does
     * not throw ConcurrentModificationException.
     */
    private final List<f> renderers = new CopyOnWriteArrayList<>();
    /**
     * Reused on every draw: it holds the image-to-view mapping and is also concatenated onto the
     * canvas for each renderer.
     */
    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private Bitmap bitmap;
    private ImageViewState pendingState;
    /**
     * 0 means the image is not fitted to the view yet, which keeps m0 false until initScale runs.
     */
    private float scale;
    private float translateX;
    private float translateY;
    private boolean panEnabled = true;
    private boolean zoomEnabled = true;
    private float doubleTapZoomScale = 1f;
    private int doubleTapZoomStyle;
    /**
     * clampScale lifts this bound to the minimum scale whenever it is smaller.
     */
    private float maxScale = 2f;
    private int panLimit = PAN_LIMIT_INSIDE;
    private int minimumScaleType = SCALE_TYPE_FIT;
    private int highlightColor = Color.TRANSPARENT;
    /**
     * 0 draws without a clip; 1 clips to a circle touching the shorter side; values between shrink
     * the circle from the one through the corners.
     */
    private float clipCircle;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector keep receiving the gesture, so scrolls
                // and double taps are reported.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only when no second tap follows, so a double tap does not also count as a
                // click.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomEnabled || !m0()) {
                    return false;
                }
                // Toggles the zoom. With doubleTapZoomScale 1, a scale of 0.5 is below 0.9 and
                // zooms in to 1, while a scale of 0.95 zooms back out to minScale.
                float target = scale < doubleTapZoomScale * 0.9f ? doubleTapZoomScale : minScale();
                if (doubleTapZoomStyle == ZOOM_STYLE_CENTER) {
                    // The image point under the finger is taken before the scale changes, then
                    // placed at the view centre; update may shift it again if the pan limit
                    // forbids that position.
                    float sx = (e.getX() - translateX) / scale;
                    float sy = (e.getY() - translateY) / scale;
                    scale = clampScale(target);
                    translateX = getWidth() / 2f - sx * scale;
                    translateY = getHeight() / 2f - sy * scale;
                    update();
                } else {
                    zoomAt(clampScale(target), e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scrolls during a pinch are ignored, so a two-finger move does not pan on top of
                // zooming.
                if (!panEnabled || !m0() || scaleDetector.isInProgress()) {
                    return false;
                }
                // The distance is the previous position minus the current one, so it is subtracted
                // to move the image with the finger.
                translateX -= distanceX;
                translateY -= distanceY;
                update();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (m0()) {
                    // The factor is relative to the previous scale event, so it multiplies the
                    // current scale, and zoomAt keeps the focus point fixed.
                    zoomAt(clampScale(scale * detector.getScaleFactor()), detector.getFocusX(), detector.getFocusY());
                }
                // Returning true marks the event as handled, so the detector reports each next
                // factor relative to this event.
                return true;
            }
        });
    }

    public void setPanEnabled(boolean panEnabled) {
        this.panEnabled = panEnabled;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setDoubleTapZoomScale(float doubleTapZoomScale) {
        this.doubleTapZoomScale = doubleTapZoomScale;
    }

    /** 2 moves the tapped point to the centre; any other style keeps it under the finger. */
    public void setDoubleTapZoomStyle(int doubleTapZoomStyle) {
        this.doubleTapZoomStyle = doubleTapZoomStyle;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
        // Re-applies the current zoom and pan under the new limit; without a fitted image only the
        // field changes.
        resetScale();
    }

    /** 1 keeps the image's edges from moving inside the view; any other limit lets them reach the centre. */
    public void setPanLimit(int panLimit) {
        this.panLimit = panLimit;
        resetScale();
    }

    /** 1: at the smallest scale the whole image fits; 2: it covers the view. */
    public void setMinimumScaleType(int minimumScaleType) {
        this.minimumScaleType = minimumScaleType;
        resetScale();
    }

    /**
     * Shows the source's bitmap with the given zoom and pan, or the whole image when state is null.
     */
    public void setImage(ImageSource source, ImageViewState state) {
        // source is dereferenced, so null throws a NullPointerException.
        bitmap = source.getBitmap();
        pendingState = state;
        scale = 0;
        // Without a size the scale stays 0, and onSizeChanged later applies the pending state.
        if (getWidth() > 0 && getHeight() > 0) {
            initScale();
        }
        invalidate();
    }

    /** The current zoom and pan, or null while no image is shown. */
    public ImageViewState getState() {
        if (!m0()) {
            return null;
        }
        // Inverts the view mapping at the view centre: a width of 400, translateX -100 and scale 2
        // give centerX (200 + 100) / 2 = 150.
        return new ImageViewState(scale, (getWidth() / 2f - translateX) / scale, (getHeight() / 2f - translateY) / scale);
    }

    public int getSWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    public int getSHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    /** Whether an image is shown and scaled to the view. */
    public boolean m0() {
        return bitmap != null && scale > 0;
    }

    /** Maps an image rectangle to view coordinates into vTarget and returns it. */
    public Rect I0(Rect sRect, Rect vTarget) {
        // Left and top are floored and right and bottom ceiled, so the result covers the whole
        // mapped area: left 10 at scale 1.5 plus 0.4 gives 15.4, which becomes 15.
        vTarget.set((int) Math.floor(sRect.left * scale + translateX), (int) Math.floor(sRect.top * scale + translateY),
                (int) Math.ceil(sRect.right * scale + translateX), (int) Math.ceil(sRect.bottom * scale + translateY));
        return vTarget;
    }

    /** Adds a renderer that draws over the image. */
    public void Q(f renderer) {
        renderers.add(renderer);
        invalidate();
    }

    /** Removes every renderer. */
    public void U() {
        renderers.clear();
        // postInvalidate can be called from a thread other than the UI thread, unlike the
        // invalidate in Q.
        postInvalidate();
    }

    @Override
    public void setHighlightColor(int color) {
        highlightColor = color;
        invalidate();
    }

    @Override
    public void setClipCircle(float radius) {
        clipCircle = radius;
        invalidate();
    }

    private float minScale() {
        // For a 400x300 view and an 800x400 image, fitX is 0.5 and fitY 0.75; fit mode takes 0.5
        // so the whole image shows, and cover mode takes 0.75.
        float fitX = getWidth() / (float) getSWidth();
        float fitY = getHeight() / (float) getSHeight();
        return minimumScaleType == SCALE_TYPE_COVER ? Math.max(fitX, fitY) : Math.min(fitX, fitY);
    }

    private float clampScale(float target) {
        float min = minScale();
        // If maxScale is 0.5 and the minimum is 0.75, the upper bound becomes 0.75, so every
        // target ends at 0.75.
        return Math.max(min, Math.min(Math.max(maxScale, min), target));
    }

    private void initScale() {
        ImageViewState state = pendingState;
        // The pending state is used once and cleared, so a later resize does not bring back a
        // stale zoom.
        pendingState = null;
        if (state != null) {
            // The saved scale is clamped to the current limits, then the saved image point is
            // placed at the view centre.
            scale = clampScale(state.scale);
            translateX = getWidth() / 2f - state.centerX * scale;
            translateY = getHeight() / 2f - state.centerY * scale;
        } else {
            // With no saved state the image starts at the minimum scale, centred in both
            // directions.
            scale = minScale();
            translateX = (getWidth() - getSWidth() * scale) / 2f;
            translateY = (getHeight() - getSHeight() * scale) / 2f;
        }
        update();
    }

    private void resetScale() {
        if (m0()) {
            // The current state is captured before initScale so the same centre point is kept
            // under the new settings.
            pendingState = getState();
            initScale();
        }
    }

    private void zoomAt(float newScale, float focusX, float focusY) {
        // Keeps the image point under the focus fixed: with focus 100, translate 0 and scale going
        // from 1 to 2, translate becomes 100 - 100 * 2 = -100, and image point 100 still maps to
        // 100.
        translateX = focusX - (focusX - translateX) * newScale / scale;
        translateY = focusY - (focusY - translateY) * newScale / scale;
        scale = newScale;
        update();
    }

    private float clampTranslate(float translate, float content, float view) {
        if (panLimit == PAN_LIMIT_INSIDE) {
            // Content smaller than the view is centred; otherwise its edges may not pass inside
            // the view, so a view of 400 and content of 1000 allow translations from -600 to 0.
            return content <= view ? (view - content) / 2f : Math.max(view - content, Math.min(0, translate));
        }
        // With any other limit an edge may move in as far as the view centre but no further.
        return Math.max(view / 2f - content, Math.min(view / 2f, translate));
    }

    private void update() {
        translateX = clampTranslate(translateX, getSWidth() * scale, getWidth());
        translateY = clampTranslate(translateY, getSHeight() * scale, getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize before any image is set does nothing; the first sizing after setImage applies
        // its pending state.
        if (bitmap != null && w > 0 && h > 0) {
            if (m0() && oldw > 0 && oldh > 0) {
                // Keeps the image point at the centre when the view is resized.
                pendingState = new ImageViewState(scale, (oldw / 2f - translateX) / scale, (oldh / 2f - translateY) / scale);
            }
            initScale();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) {
            // The gesture detector is always fed, so taps still reach performClick when zoom is
            // disabled.
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of the touch stream coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float fullRadius = (float) Math.hypot(cx, cy);
        // Interpolates between the circle through the corners and the inscribed one: a 200x100
        // view has fullRadius about 111.8 and an inner radius of 50, so clipCircle 0.5 gives about
        // 80.9.
        float radius = fullRadius + (Math.min(cx, cy) - fullRadius) * clipCircle;
        canvas.save();
        if (clipCircle > 0) {
            clipPath.reset();
            clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        // A recycled bitmap is skipped, because drawing one makes Canvas throw.
        if (m0() && !bitmap.isRecycled()) {
            matrix.setScale(scale, scale);
            matrix.postTranslate(translateX, translateY);
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
            for (f renderer : renderers) {
                // Each renderer gets its own save, concat and restore, so a transform set by one
                // renderer does not reach the next.
                canvas.save();
                canvas.concat(matrix);
                renderer.onDraw(canvas);
                canvas.restore();
            }
        }
        // Restoring here lifts the circle clip, so the highlight below is drawn outside it.
        canvas.restore();
        if (Color.alpha(highlightColor) != 0) {
            highlightPaint.setColor(highlightColor);
            // Insetting by half the stroke width keeps the whole stroke inside the view or circle.
            float inset = highlightPaint.getStrokeWidth() / 2f;
            if (clipCircle > 0) {
                canvas.drawCircle(cx, cy, radius - inset, highlightPaint);
            } else {
                canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, highlightPaint);
            }
        }
    }
}
