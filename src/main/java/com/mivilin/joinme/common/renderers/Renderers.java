/*
 * Groups the screen, annotation and cursor renderers with their shared RenderTarget. Resolution
 * changes are forwarded to all three renderers. setScaleImageView moves rendering to another view:
 * the old view is handled first, the target is repointed, and then the annotation and cursor
 * renderers are handed to the new view.
 */
package com.mivilin.joinme.common.renderers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.common.api.CommonSharedScreen;
import com.mivilin.joinme.ui.subscaleview.SubsamplingScaleImageView;

public class Renderers
{
    private static final Logger LOG = LoggerFactory.getLogger(Renderers.class);
    private final CommonSharedScreen       mScreenRenderer;
    private final AnnotationRenderer mAnnotationRenderer;
    private final CursorRenderer     mCursorRenderer;
    private final RenderTarget mRenderTarget;

    public Renderers(RenderTarget renderTarget,
                     CommonSharedScreen screenRenderer,
                     AnnotationRenderer annotationRenderer,
                     CursorRenderer cursorRenderer)
    {
        mRenderTarget = renderTarget;
        mScreenRenderer = screenRenderer;
        mAnnotationRenderer = annotationRenderer;
        mCursorRenderer = cursorRenderer;
    }

    public AnnotationRenderer getAnnotationRenderer()
    {
        return mAnnotationRenderer;
    }

    public CursorRenderer getCursorRenderer()
    {
        return mCursorRenderer;
    }

    public CommonSharedScreen getScreenRenderer()
    {
        return mScreenRenderer;
    }

    public void opChangeScreenResolution(int screenVersion, int screenWidth, int screenHeight)
    {
        LOG.info("opChangeScreenResolution() called with: newScreenVersion = [" + screenVersion + "], newScreenWidth = ["
                + screenWidth + "], newScreenHeight = [" + screenHeight + "]");

        // Only the screen renderer receives screenVersion; the other two receive only the size.
        mScreenRenderer.opChangeScreenResolution(screenVersion, screenWidth, screenHeight);
        mCursorRenderer.opChangeScreenResolution(screenWidth, screenHeight);
        mAnnotationRenderer.opChangeScreenResolution(screenWidth, screenHeight);
    }

    public void setScaleImageView(SubsamplingScaleImageView scaleImageView)
    {
        // The old view is read from the target before it is replaced, so U() can still be called
        // on it.
        SubsamplingScaleImageView oldScaleImageView = mRenderTarget.getScaleImageView();

        if (oldScaleImageView != null) {
            oldScaleImageView.U();
        }
        // Passing null detaches the target: later repaint calls do nothing and setImageBitmap logs
        // an error.
        mRenderTarget.setScaleImageView(scaleImageView);

        if (scaleImageView != null) {
            // Both renderers implement SubsamplingScaleImageView.f, the type passed to Q; the
            // annotation renderer is passed first.
            scaleImageView.Q(mAnnotationRenderer);
            scaleImageView.Q(mCursorRenderer);
        }
    }
}
