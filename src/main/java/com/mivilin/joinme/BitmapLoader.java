package com.mivilin.joinme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;

/**
 * Loads a Bitmap from a Uri.
 */
public interface BitmapLoader {
    /**
     * Loads a Bitmap; may open streams or throw an {@link IOException} in case of error.
     *
     * @param context context used for loading
     * @param uri      Uri pointing to the Bitmap
     * @return the bitmap containing the loaded image
     * @throws PackageManager.NameNotFoundException if a referenced package is not found
     * @throws IOException       if any stream operation fails (open, read etc.)
     */
    Bitmap loadBitmap(Context context, Uri uri) throws PackageManager.NameNotFoundException, IOException;
}
