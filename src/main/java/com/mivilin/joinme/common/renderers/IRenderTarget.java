/*
 * Surface that the renderers draw into: it sets the shown bitmap, repaints all or part of the
 * view, and exposes the backing view.
 */
package com.mivilin.joinme.common.renderers;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.mivilin.joinme.ui.subscaleview.SubsamplingScaleImageView;
import com.mivilin.joinme.ui.subscaleview.ImageViewState;

public  interface IRenderTarget
{
    void setImageBitmap(Bitmap screen, ImageViewState state);

    void invalidate();

    /**
     * By Android View convention, the post variants may be called from threads other than the UI
     * thread.
     */
    void postInvalidate();

    void invalidate(Rect rect);

    void postInvalidate(Rect rect);

    public SubsamplingScaleImageView getScaleImageView();
}
