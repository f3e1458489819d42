package com.mivilin.joinme.ui.subscaleview;

import java.io.Serializable;

/**
 * Zoom and pan of a SubsamplingScaleImageView: the scale and the image point at the view's centre,
 * in image pixels. setImage restores it.
 */
public final class ImageViewState implements Serializable {
    final float scale;
    final float centerX;
    final float centerY;

    ImageViewState(float scale, float centerX, float centerY) {
        this.scale = scale;
        this.centerX = centerX;
        this.centerY = centerY;
    }
}
