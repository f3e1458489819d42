package com.mivilin.joinme;

import android.graphics.drawable.Drawable;

/**
 * Callback whose drawable handler does nothing by default.
 */
public abstract class DrawableCallbackAdapter {
    /**
     * Subclasses override this to use the drawable; calling super adds nothing.
     */
    public void onDrawableReady(Drawable d) {}
}
