/*
 * Draws annotations onto the scaled image's canvas. It first draws each peer's annotation set,
 * looked up by peer id, then every annotation in the list from getAnnotationsAll, so the list is
 * painted over the peer sets.
 */
package com.mivilin.joinme.common.renderers;

import android.graphics.Canvas;

import com.mivilin.joinme.common.annotations.Annotation;
import com.mivilin.joinme.common.annotations.AnnotationPeerSet;
import com.mivilin.joinme.common.annotations.Annotations;
import com.mivilin.joinme.ui.subscaleview.SubsamplingScaleImageView;

import java.util.List;

public class AnnotationRenderer  implements SubsamplingScaleImageView.f {

    private final Annotations mAnnotations;

    public AnnotationRenderer(final Annotations annotations, IRenderTarget renderTarget) {

        mAnnotations = annotations;
    }

    /**
     * Keeps no size state; Renderers calls it together with the other renderers.
     */
    public void opChangeScreenResolution(int screenWidth, int screenHeight) {
    }

    @Override
    public void onDraw(Canvas canvas) {

        List<Integer> annotationPeerIds = mAnnotations.getAnnotationPeerIds();

        for (Integer annotationPeerId : annotationPeerIds) {
            int id = annotationPeerId.intValue();
            final AnnotationPeerSet annotationPeerSet = mAnnotations.getAnnotationsByPeerID(id);

            // An id in the list that has no set is skipped.
            if (annotationPeerSet != null) {
                annotationPeerSet.onDraw(canvas);
            }
        }

        List<Annotation> selfSet = mAnnotations.getAnnotationsAll();

        for (Annotation annotation : selfSet) {
            annotation.onDraw(canvas);
        }
    }
}
