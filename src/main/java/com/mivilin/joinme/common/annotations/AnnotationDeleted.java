/*
 * Represents an annotation of type 0, which carries only the base fields and draws nothing; a peer
 * set removes the matching annotation when one arrives.
 */
package com.mivilin.joinme.common.annotations;

import android.graphics.Canvas;

import com.mivilin.joinme.common.generated.BaseAnnotation;

public class AnnotationDeleted extends Annotation {

    public AnnotationDeleted(BaseAnnotation fbAnnotation) {
        super(fbAnnotation);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // nothing to draw
    }

}
