package com.mivilin.joinme.ui.videostreamview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.mivilin.joinme.ui.CircleClippable;
import com.mivilin.joinme.ui.Highlightable;
import com.mivilin.joinme.ui.Mirrorable;
import com.mivilin.joinme.video.FrameQueue;

import org.webrtc.VideoRenderer.I420Frame;

/**
 * Shows the video frames of one FrameQueue. Each frame that becomes available is taken from the
 * queue on the UI thread, shown and handed back. The view tells its state listener whether frames
 * are being rendered.
 *
 * The frames of this build carry no picture (the media library is a stand-in), so a frame is shown
 * as a plain dark video area.
 */
public class VideoStreamView extends View implements Highlightable, Mirrorable, CircleClippable, FrameQueue.FrameAvailableListener {

    public enum RenderState {
        /** No frame shown yet since the queue was set. */
        WAITING_FOR_FRAMES,
        RENDERING_FRAMES
    }

    /** Told when the render state changes. */
    public interface StateListener {
        void onRenderStateChanged(RenderState renderState);
    }

    private static final int FRAME_COLOR = 0xFF202020;

    private final Paint framePaint = new Paint();
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final Runnable showNextFrame = this::showNextFrame;

    private FrameQueue frameQueue;
    private StateListener stateListener;
    /** Told when the frame size changes; the frames of this build carry no size, so it stays unknown. */
    private VideoSizeListener frameSizeChangeListener;
    private RenderState renderState = RenderState.WAITING_FOR_FRAMES;
    private boolean opaque = true;
    private boolean mirror;
    private int highlightColor = Color.TRANSPARENT;
    private float clipCircle;

    public VideoStreamView(Context context) {
        this(context, null);
    }

    public VideoStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setColor(FRAME_COLOR);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** Shows the frames of this queue from now on; null shows none. */
    public void setFrameQueue(FrameQueue queue) {
        if (frameQueue != null) {
            frameQueue.setListener(null);
        }
        frameQueue = queue;
        setRenderState(RenderState.WAITING_FOR_FRAMES);
        if (queue != null) {
            queue.setListener(this);
        }
    }

    public FrameQueue getFrameQueue() {
        return frameQueue;
    }

    /** Size of the frames shown, or null while it is not known (always, in this build). */
    public Point getFrameSize() {
        return null;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setFrameSizeChangeListener(VideoSizeListener listener) {
        this.frameSizeChangeListener = listener;
    }

    /** false lets the background show through where no frame has been drawn yet. */
    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
        invalidate();
    }

    @Override
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        invalidate();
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

    /** Called on the producer's thread; the frame is taken on the UI thread. */
    @Override
    public void onFrameAvailable() {
        post(showNextFrame);
    }

    private void showNextFrame() {
        FrameQueue queue = frameQueue;
        if (queue == null) {
            return;
        }
        I420Frame frame = queue.dequeueFrame();
        if (frame == null) {
            return;
        }
        try {
            setRenderState(RenderState.RENDERING_FRAMES);
            invalidate();
        } finally {
            queue.releaseFrame(frame);
        }
    }

    private void setRenderState(RenderState state) {
        if (renderState != state) {
            renderState = state;
            if (stateListener != null) {
                stateListener.onRenderStateChanged(state);
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float fullRadius = (float) Math.hypot(cx, cy);
        float radius = fullRadius + (Math.min(cx, cy) - fullRadius) * clipCircle;
        canvas.save();
        if (clipCircle > 0) {
            clipPath.reset();
            clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        if (mirror) {
            canvas.scale(-1, 1, cx, cy);
        }
        if (renderState == RenderState.RENDERING_FRAMES) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), framePaint);
        } else if (opaque) {
            canvas.drawColor(Color.BLACK);
        }
        canvas.restore();
        if (Color.alpha(highlightColor) != 0) {
            highlightPaint.setColor(highlightColor);
            float inset = highlightPaint.getStrokeWidth() / 2f;
            if (clipCircle > 0) {
                canvas.drawCircle(cx, cy, radius - inset, highlightPaint);
            } else {
                canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, highlightPaint);
            }
        }
    }
}
