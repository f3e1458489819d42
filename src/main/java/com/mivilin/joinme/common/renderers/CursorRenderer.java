/*
 * Draws a cursor bitmap over the scaled image and repaints only the rectangles the cursor covers.
 * setCursorShape stores shapes by cursor id, and opShowCursor picks a shape by id and moves it.
 * Updates with an unchanged id are limited to one per CURSOR_UPDATE_TIME, and opHideCursor stops
 * drawing. onDraw offsets the bitmaps so that the shape's hotspot lands on the cursor position.
 */
package com.mivilin.joinme.common.renderers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.animation.AnimationUtils;

import com.mivilin.joinme.common.SCursorShape;
import com.mivilin.joinme.ui.subscaleview.SubsamplingScaleImageView;

public class CursorRenderer implements SubsamplingScaleImageView.f {

    private static final double CURSOR_UPDATE_TIME = 22.222222222222222D; // miliseconds (this is actually 45 hz)
    private final SparseArray<SCursorShape> mCursorShapes;
    private final Paint mCursorPaint;
    private final IRenderTarget mRenderTarget;
    /**
     * Long.MIN_VALUE lets the first opShowCursor pass the time check; the sum is computed as a
     * double, so it does not overflow.
     */
    private       long          mLastCursorRenderTime = Long.MIN_VALUE;
    private       int           mCursorX = 0;
    private       int           mCursorY = 0;
    private       SCursorShape  mCursorShape;
    private       boolean       mCursorShow;
    /**
     * Starting at -1 makes the first call see a change of id.
     */
    private       int           mCursorId = -1;

    public CursorRenderer(IRenderTarget renderTarget) {
        mRenderTarget = renderTarget;
        mCursorShapes = new SparseArray<>();
        mCursorPaint = new Paint();
        mCursorPaint.setAntiAlias(true);
        mCursorPaint.setFlags(mCursorPaint.getFlags() | Paint.FILTER_BITMAP_FLAG);
    }

    public void opChangeScreenResolution(int screenWidth, int screenHeight)
    {
    }

    /**
     * Builds the rectangle in image coordinates: a cursor at (100,50) with hotspot (4,2) and a
     * 32x32 bitmap gives (96,48)-(128,80). Does nothing when no shape bitmap is known.
     */
    private void invalidateCursor() {
        if (mCursorShape == null || mCursorShape.getPngShape() == null) {
            return;
        }
        final int topLeftX = mCursorX - mCursorShape.getHotSpotX();
        final int topLeftY = mCursorY - mCursorShape.getHotSpotY();
        final int bottomRightX = topLeftX + mCursorShape.getPngShape().getWidth();
        final int bottomRightY = topLeftY + mCursorShape.getPngShape().getHeight();
        mRenderTarget.invalidate(new Rect(topLeftX, topLeftY, bottomRightX, bottomRightY));
    }

    public void clearCursorShapes() {
        // mCursorShape still holds the current shape, so it is drawn until the next opShowCursor
        // looks the id up again.
        mCursorShapes.clear();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!mCursorShow || mCursorShape == null) {
            return;
        }
        final int left = mCursorX - mCursorShape.getHotSpotX();
        final int top = mCursorY - mCursorShape.getHotSpotY();
        final Bitmap mask = mCursorShape.getPngMask();
        final Bitmap shape = mCursorShape.getPngShape();
        // The mask is drawn first and the shape on top, at the same corner; recycled bitmaps are
        // skipped because a Canvas cannot draw them.
        if (mask != null && !mask.isRecycled()) {
            canvas.drawBitmap(mask, left, top, mCursorPaint);
        }
        if (shape != null && !shape.isRecycled()) {
            canvas.drawBitmap(shape, left, top, mCursorPaint);
        }
    }

    public void opHideCursor(boolean immediate) {
        mCursorShow = false;
        // Repaints the area the cursor last covered so that it disappears.
        invalidateCursor();
    }

    public void opShowCursor(int x, int y, int cursorId, boolean immediate) {
        long currTime = AnimationUtils.currentAnimationTimeMillis();
        // An update with the same id inside the interval is dropped, not queued. If the last
        // accepted update was at 1000 ms, a call at 1010 is ignored and one at 1023 is taken. A
        // new id always passes.
        if (mCursorId != cursorId || currTime >= mLastCursorRenderTime + CURSOR_UPDATE_TIME) {
            mLastCursorRenderTime = currTime;
            // The first invalidation erases the old position; once the state is updated, the
            // second one covers the new position.
            invalidateCursor();
            mCursorId = cursorId;
            mCursorShow = true;
            mCursorX = x;
            mCursorY = y;
            // This is null when no shape has been set for the id, and onDraw then draws nothing.
            mCursorShape = mCursorShapes.get(mCursorId);
            invalidateCursor();
        }
    }

    public void setCursorShape(int cursorId, SCursorShape cursorShape) {
        mCursorShapes.put(cursorId, cursorShape);
        // Swaps the visible shape without repainting; the change appears at the next redraw.
        if (mCursorId == cursorId) {
            mCursorShape = cursorShape;
        }
    }
}
