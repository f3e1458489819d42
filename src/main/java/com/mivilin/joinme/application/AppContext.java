package com.mivilin.joinme.application;

import android.content.Context;

/**
 * The application context, for code that has none at hand.
 */
public final class AppContext {

    private AppContext() {
    }

    public static Context get() {
        return AppGlobals.getContext();
    }
}
