/*
 * Resolves a drawable resource once, with the context's theme, and hands it to Divider with the
 * flags.
 */
package com.mivilin.joinme;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * A Divider with a drawable resource.
 */
public class DrawableDivider extends Divider {

    public DrawableDivider(Context context, int drawableRes, int flags) {
        super(ContextCompat.getDrawable(context, drawableRes), flags);
    }
}
