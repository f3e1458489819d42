/*
 * Forwards font requests to FontUtils.applyFont, both from a static method and from a shared
 * Companion instance whose method does the same.
 */
package com.mivilin.joinme.util;

import android.view.View;

/**
 * The FontUtils font helper under its older names.
 */
public class FontHelper {

    public static final Companion Companion = new Companion();

    public static void apply(View view, String name) {
        FontUtils.applyFont(view, name);
    }

    public static final class Companion {
        public void applyFont(View view, String name) {
            FontUtils.applyFont(view, name);
        }
    }
}
