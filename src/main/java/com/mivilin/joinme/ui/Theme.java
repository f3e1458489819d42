/*
 * Maps each of three roles, base, presenter and viewer, to a style resource returned by
 * getStyleRes.
 */
package com.mivilin.joinme.ui;

import com.mivilin.joinme.R;

public enum Theme
{
    BASE(R.style.AppThemeLight),
    PRESENTER(R.style.AppThemeLight_Presenter),
    VIEWER(R.style.AppThemeLight_Viewer);

    private final int styleRes;

    Theme(int styleRes)
    {
        this.styleRes = styleRes;
    }

    public int getStyleRes()
    {
        return styleRes;
    }
}
