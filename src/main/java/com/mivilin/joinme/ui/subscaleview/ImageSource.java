package com.mivilin.joinme.ui.subscaleview;

import android.graphics.Bitmap;

/**
 * The image a SubsamplingScaleImageView shows.
 */
public final class ImageSource {
    private final Bitmap bitmap;

    private ImageSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static ImageSource bitmap(Bitmap bitmap) {
        return new ImageSource(bitmap);
    }

    /**
     * Asks for the bitmap to be shown whole rather than in tiles. The view never tiles, so the
     * source is returned as it is.
     */
    public ImageSource m() {
        return this;
    }

    Bitmap getBitmap() {
        return bitmap;
    }
}
