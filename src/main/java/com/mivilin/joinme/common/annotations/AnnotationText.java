/*
 * Holds only the base annotation fields for type 2 annotations; its draw method leaves the canvas
 * untouched.
 */
package com.mivilin.joinme.common.annotations;

import android.graphics.Canvas;

import com.mivilin.joinme.common.generated.BaseAnnotation;

public class AnnotationText extends Annotation {

    public AnnotationText(BaseAnnotation fbAnnotation) {
        super(fbAnnotation);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // nothing to draw
    }

}
