package com.mivilin.joinme.fragment.sharing;

/**
 * Holds the drawable id that SharingView shows as the picture.
 */
public class SharingParams {
    /**
     * 0 until setPictureContent is called.
     */
    private int mPictureContent;

    // *************************************************************************
    // Public API
    // *************************************************************************

    public int getPictureContent () {
        return mPictureContent;
    }

    public void setPictureContent ( int content ) {
        mPictureContent = content;
    }
}
