package com.mivilin.joinme.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mivilin.joinme.Res;

import java.io.IOException;
import java.io.InputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for creating bitmaps.
 */
public class LMIBitmap {
    public static final String TAG = "BitmapUtil";
    private static final Logger log = LoggerFactory.getLogger(TAG);

    /**
     * Creates a bitmap from the given byte array.
     * 
     * @param data the byte array containing the bitmap data
     * @return the bitmap or null if the given byte array does not contain valid
     *         bitmap data
     */
    public static Bitmap createBitmap(byte[] data) {
        Bitmap bmp = null;
        // The instanceof test also rejects null. Null and empty arrays return null without
        // decoding.
        if (data instanceof byte[] && data.length != 0) {
            bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return bmp;
    }

    /**
     * Decide how much to subsample a bitmap.
     * 
     * If the image to be decoded is bigger than the given width(scaledWidth)
     * and height(scaledHeight) we need to subsample.
     * 
     * @param options
     *            Set by a previous call to decodeResource with
     *            inJustDecodeBounds=true, this call fills in inSampleSize based
     *            on scaledWidth and scaledHeight. Width and height of the bitmap
     *            are stored in a BitmapFactory.Options object.
     * @param scaledWidth
     *            The width we are trying to scale to.
     * @param scaledHeight
     *            The height we are trying to scale to.
     * @return The sample size by which we are going to subsample. For example if
     *         3 is returned we are going to use only every third pixel from the
     *         source Bitmap.
     */
    private static int calculateInSampleSize(final BitmapFactory.Options options, final int scaledWidth,
                    final int scaledHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // The sample size stays 1 unless the image exceeds a target in either dimension. Example:
        // a 400x300 image with a 100x100 target gives round(300 / 100) = 3.
        if (height > scaledHeight || width > scaledWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) scaledHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) scaledWidth);
            }
        }
        return inSampleSize;
    }

    /**
     * Loads a scaled bitmap with the requested scaling.
     * 
     * This implementation does not ensure a power of 2 is used for
     * inSampleSize.
     * 
     * @param context
     *            The context used to access the application resources.
     * @param resId
     *            The resource identifier of the bitmap.
     * @param scaledWidth
     *            The width we are trying to scale to.
     * @param scaledHeight
     *            The height we are trying to scale to.
     * @return The resulting bitmap of being processed.
     */
    public static Bitmap loadScaledBitmap(Context context, int resId, int scaledWidth, int scaledHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, scaledWidth, scaledHeight);
        // Must be reset, or the second decode returns no bitmap.
        options.inJustDecodeBounds = false;
        // Equal densities turn off density scaling, so the result is shrunk only by inSampleSize.
        options.inTargetDensity = options.inDensity;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * Loads the centered region of the requested size from a bitmap.
     * 
     * @param context
     *            The context of the caller.
     * @param resID
     *            The resource identifier of the bitmap.
     * @param width
     *            Requested region width.
     * @param height
     *            Requested region height.
     * 
     * @return The resulting bitmap of being cropped.
     */
    public static Bitmap loadCroppedBitmap(Context context, int resID, int width, int height) {
        // Get resource and create a bitmap object for it
        InputStream is = Res.getStream(resID);
        Bitmap bitmap = BitmapFactory.decodeStream(is);

        try {
            // The stream is closed as soon as it is decoded. A failed close is only logged.
            is.close();
        } catch (IOException e) {
            log.error(e.toString(), e);
        }

        // Example: a 300x200 bitmap with a 100x100 region gives x = 100, y = 50. Where the bitmap
        // is not larger, the offset is 0, and the region must still fit, since createBitmap
        // rejects areas outside the source.
        int x, y;
        // Get the size of the bitmap
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Check if the bitmap is smaller that the cropable region
        if (bitmapWidth > width) {
            // Fit the cropable width to the middle of the bitmap
            x = (bitmapWidth - width) / 2;
        } else {
            x = 0;
        }
        if (bitmapHeight > height) {
            // Fit the cropable height to the middle of the bitmap
            y = (bitmapHeight - height) / 2;
        } else {
            y = 0;
        }

        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    /**
     * Loads the centered region of the requested size from a bitmap.
     * 
     * @param context
     *            The context of the caller.
     * @param resID
     *            The resource identifier of the bitmap.
     * @param width
     *            Requested region width.
     * @param height
     *            Requested region height.
     * 
     * @return The resulting bitmap with center crop
     */
    public static Bitmap loadBitmap(Context context, int resID, int width, int height) {
        // Get resource and create a bitmap object for it
        InputStream is = Res.getStream(resID);
        Bitmap bitmap = BitmapFactory.decodeStream(is);

        try {
            is.close();
        } catch (IOException e) {
            log.error(e.toString(), e);
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // These offsets are not clamped, so the requested size must not exceed the bitmap.
        // Otherwise x or y goes negative and createBitmap rejects it.
        int x = (bitmapWidth - width) / 2;
        int y = (bitmapHeight - height) / 2;

        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }
}
