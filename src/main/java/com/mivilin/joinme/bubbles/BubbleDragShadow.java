/*
 * Builds the drag shadow for a bubble at the size it is shown on screen. The bubble's scale is
 * read once in the constructor, so the shadow keeps that size even if the bubble animates during
 * the drag. When the bubble holds a TextureView under the video id, the current frame is copied
 * into a bitmap and drawn in place of the live view. The finger is held at the centre of the
 * shadow.
 */
package com.mivilin.joinme.bubbles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivilin.joinme.R;

/**
 * Drag shadow that keeps the bubble's current scale.
 */
class BubbleDragShadow extends View.DragShadowBuilder {

    private final PointF startScale;
    private ImageView snapshotView;

    public BubbleDragShadow(View view) {
        super(view);
        // Captured once, so a scale change during the drag does not resize the shadow.
        startScale = new PointF(view.getScaleX(), view.getScaleY());
        View videoView = view.findViewById(R.id.video);
        // Only a TextureView gets a snapshot; any other bubble falls back to drawing its own view
        // in onDrawShadow.
        if (videoView instanceof TextureView) {
            Bitmap bitmap = ((TextureView) videoView).getBitmap();
            snapshotView = new ImageView(view.getContext());
            // The snapshot view never joins a hierarchy, so it is sized and laid out by hand to
            // the bubble's unscaled size before it can draw.
            snapshotView.setLayoutParams(
                    new FrameLayout.LayoutParams(view.getWidth(), view.getHeight()));
            snapshotView.layout(0, 0, view.getWidth(), view.getHeight());
            snapshotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            snapshotView.setImageBitmap(bitmap);
            snapshotView.setBackgroundResource(R.drawable.peer_bubble_circle_background);
        }
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        // The views draw at their unscaled size, so scaling the canvas first makes the drawing
        // match the shadow size given in onProvideShadowMetrics.
        canvas.scale(startScale.x, startScale.y);
        if (snapshotView != null) {
            snapshotView.draw(canvas);
        } else {
            getView().draw(canvas);
        }
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        // Example: a 120 px wide bubble at scale 1.5 gives a 180 px shadow with the touch point at
        // 90.
        int width = (int) (getView().getWidth() * startScale.x);
        int height = (int) (getView().getHeight() * startScale.y);
        outShadowSize.x = width;
        outShadowSize.y = height;
        outShadowTouchPoint.x = width / 2;
        outShadowTouchPoint.y = height / 2;
    }
}
