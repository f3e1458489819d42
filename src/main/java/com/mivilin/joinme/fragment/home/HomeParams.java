package com.mivilin.joinme.fragment.home;

import android.graphics.Typeface;

public class HomeParams {
    /**
     * Drawable resource id for JoinMeBgView; it stays 0 until setBackGround is called.
     */
    private int mBackGround;
    private Typeface mTypeFace = null;
    /**
     * Stored here but not read by HomeView.updateView.
     */
    private String mLocale = null;
    private String mCopyRight = null;

    // *************************************************************************
    // Public API
    // *************************************************************************

    public Typeface getTypeFace () {
        return mTypeFace;
    }

    /**
     * The parameter shadows the field, so "this." is required for the assignment to take effect.
     */
    public void setTypeFace ( Typeface mTypeFace ) {
        this.mTypeFace = mTypeFace;
    }

    public String getLocale () {
        return mLocale;
    }

    public void setLocale ( String mLocale ) {
        this.mLocale = mLocale;
    }

    public int getBackGround () {
        return mBackGround;
    }

    public void setBackGround ( int mBackGround ) {
        this.mBackGround = mBackGround;
    }

    public String getCopyRight () {
        return mCopyRight;
    }

    public void setCopyRight ( String copyRight ) {
        mCopyRight = copyRight;
    }
}
