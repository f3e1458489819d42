/*
 * Contract for reading images by region: getImageSize reports the dimensions behind a Uri and may
 * throw IOException or NameNotFoundException, and decodeRegion returns a Bitmap for one Rect at a
 * sample size.
 */
package com.mivilin.joinme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import java.io.IOException;

public interface ImageDecoder {
    Point getImageSize(Context context, Uri uri) throws PackageManager.NameNotFoundException, IOException;

    Bitmap decodeRegion(Rect region, int sampleSize);

    boolean isReady();

    void release();
}
