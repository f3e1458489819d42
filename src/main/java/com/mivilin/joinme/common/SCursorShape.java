package com.mivilin.joinme.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivilin.joinme.common.generated.CursorShape;

/**
 * Holds mouse cursor shape information.
 * Used for mapping the data from the native constant structure.
 *
 * @see #SCursorShape(CursorShape)
 */
public class SCursorShape {

    /** The Cursor Shape  PNG */
    private volatile Bitmap mPngShape;
    /** The Cursor Mask PNG */
    private volatile Bitmap mPngMask;

    /** The Hot Spot Pixel on X */
    private int mHotSpotX;
    /** The Hot Spot Pixel on Y */
    private int mHotSpotY;
    /** The Cursor Shape Version */
    private int mVersion;

    /**
     * Maps the values from given {@link CursorShape cursorShape} into a local SCursorShape structure.
     *
     * @param cursorShape the source cursor shape structure
     * @see CursorShape
     */
    @SuppressWarnings("WeakerAccess")
    SCursorShape(@NonNull CursorShape cursorShape) {

        mVersion = cursorShape.version();
        mHotSpotX = cursorShape.x();
        mHotSpotY = cursorShape.y();

        // populate cursor shape bytes
        byte[] shapeBytes = new byte[cursorShape.pngBitmapLength()];
        // The (byte) cast keeps the low 8 bits, so a value of 255 is stored as -1 with the same
        // bit pattern that BitmapFactory reads.
        for (int i = 0; i < cursorShape.pngBitmapLength(); i++) {
            shapeBytes[i] = (byte) cursorShape.pngBitmap(i);
        }
        // populate cursor mask bytes
        byte[] maskBytes = new byte[cursorShape.pngMaskLength()];
        for (int i = 0; i < cursorShape.pngMaskLength(); i++) {
            maskBytes[i] = (byte) cursorShape.pngMask(i);
        }
        // Either bitmap may end up null: an empty array skips decoding, and BitmapFactory returns
        // null for data it cannot decode.
        mPngShape = createBitmap(shapeBytes);
        mPngMask = createBitmap(maskBytes);
    }

    /**
     * Creates {@link Bitmap Bitmap} from array of bytes.
     *
     * @param bytes an array of bytes holding bitmap data
     * @return the {@link Bitmap} object, or {@code null} if bytes is {@code null} or empty
     */
    @Nullable
    private Bitmap createBitmap(@Nullable byte[] bytes){
        // Empty input returns null rather than calling the decoder with a zero length.
        return bytes == null || bytes.length == 0
                ? null
                : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Gets X coordinate of the hot spot in cursor shape. This point will be
     * placed at the cursor position.
     *
     * @return the X coordinate of hot spot
     */
    public int getHotSpotX() {
        return mHotSpotX;
    }

    /**
     * Gets Y coordinate of the hot spot in cursor shape. This point will be
     * placed at the cursor position.
     *
     * @return the Y coordinate of hot spot
     */
    public int getHotSpotY() {
        return mHotSpotY;
    }

    /**
     * Get the Mask for the cursor.
     *
     * @return the mask png
     * @see Bitmap
     */
    public Bitmap getPngMask() {
        // May be null when the mask bytes were empty or could not be decoded.
        return mPngMask;
    }

    /**
     * Get the Shape for the cursor.
     *
     * @return the shape png
     * @see Bitmap
     */
    public Bitmap getPngShape() {
        // May be null when the shape bytes were empty or could not be decoded.
        return mPngShape;
    }

    /**
     * Gets version of the cursor shape.
     *
     * @return version of the cursor shape
     */
    public int getVersion() {
        return mVersion;
    }
}
