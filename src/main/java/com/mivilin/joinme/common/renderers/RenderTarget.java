/*
 * Forwards bitmap updates and repaint requests to a SubsamplingScaleImageView that can be replaced
 * at any time. A read/write lock guards the view reference. Each drawing call takes the read lock,
 * and setScaleImageView takes the write lock, so a swap waits for calls already running. Region
 * repaints first pass the rectangle through sourceToViewRect.
 */
package com.mivilin.joinme.common.renderers;

import android.graphics.Bitmap;
import android.graphics.Rect;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.ui.subscaleview.ImageSource;
import com.mivilin.joinme.ui.subscaleview.SubsamplingScaleImageView;
import com.mivilin.joinme.ui.subscaleview.ImageViewState;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class RenderTarget implements IRenderTarget
{
    private static final Logger LOG = LoggerFactory.getLogger(RenderTarget.class);

    private final ReentrantReadWriteLock mScaleImageViewLock;
    private SubsamplingScaleImageView mScaleImageView;

    public RenderTarget()
    {
        mScaleImageViewLock = new ReentrantReadWriteLock();
    }

    public SubsamplingScaleImageView getScaleImageView()
    {
        return mScaleImageView;
    }

    public void invalidate()
    {
        try {
            mScaleImageViewLock.readLock().lock();

            // Copies the field to a local so that the check and the call use the same view.
            SubsamplingScaleImageView scaleImageView = mScaleImageView;
            // The request is dropped when there is no view or when m0() returns false.
            if (scaleImageView != null && scaleImageView.m0()) {
                scaleImageView.invalidate();
            }
        } finally {
            mScaleImageViewLock.readLock().unlock();
        }
    }

    public void postInvalidate()
    {
        try {
            mScaleImageViewLock.readLock().lock();

            SubsamplingScaleImageView scaleImageView = mScaleImageView;
            if (scaleImageView != null && scaleImageView.m0()) {
                scaleImageView.postInvalidate();
            }
        } finally {
            mScaleImageViewLock.readLock().unlock();
        }
    }

    public void setImageBitmap(Bitmap screen, ImageViewState state)
    {
        try {
            // Holding the read lock keeps the view from being replaced while the image is set.
            // With no view, the bitmap is not shown and only an error is logged.
            mScaleImageViewLock.readLock().lock();
            if (mScaleImageView != null) {
                mScaleImageView.setImage(ImageSource.bitmap(screen).m(), state);
            } else {
                LOG.error("ScaleImageView is missing!");
            }
        } finally {
            mScaleImageViewLock.readLock().unlock();
        }
    }

    /**
     * Package-private; Renderers.setScaleImageView calls it. Passing null detaches the view, after
     * which repaint calls do nothing.
     */
    void setScaleImageView(SubsamplingScaleImageView view)
    {
        mScaleImageViewLock.writeLock().lock();
        mScaleImageView = view;
        mScaleImageViewLock.writeLock().unlock();
    }

    public void invalidate(Rect rect){
        try{
            mScaleImageViewLock.readLock().lock();

            SubsamplingScaleImageView scaleImageView = mScaleImageView;
            if(scaleImageView != null && scaleImageView.m0()){
                // CursorRenderer sends rectangles computed from image positions, and they are
                // converted here before the view is invalidated.
                Rect mydimrect = sourceToViewRect(scaleImageView,rect);
                scaleImageView.invalidate(mydimrect.left,mydimrect.top,mydimrect.right,mydimrect.bottom);
            }
        } finally {
            mScaleImageViewLock.readLock().unlock();
        }
    }

    public void postInvalidate(Rect rect){
        try{
            mScaleImageViewLock.readLock().lock();

            SubsamplingScaleImageView scaleImageView = mScaleImageView;
            if(scaleImageView != null && scaleImageView.m0()){
                Rect mydimrect = sourceToViewRect(scaleImageView,rect);
                scaleImageView.postInvalidate(mydimrect.left,mydimrect.top,mydimrect.right,mydimrect.bottom);
            }
        } finally {
            mScaleImageViewLock.readLock().unlock();
        }
    }

    private static Rect sourceToViewRect(SubsamplingScaleImageView scaleImageView,Rect rect){

        Rect newrect = new Rect();

        if(scaleImageView !=null && rect != null){

            // The view's result replaces newrect; with a null rect or view, the empty (0,0,0,0)
            // rectangle is returned instead.
            newrect = scaleImageView.I0(rect, newrect);
        }

        return newrect;
    }
}
