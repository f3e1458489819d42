/*
 * Loads fonts from assets at fonts/<name>.ttf, so Roboto reads fonts/Roboto.ttf, and caches each
 * Typeface by name in a static table for the life of the process. The synchronized block makes the
 * check, load and read one step, so each name loads once even with concurrent callers. applyFont
 * sets the face only on TextViews and their subclasses, and ignores other views and null.
 */
package com.mivilin.joinme.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;
import java.util.Hashtable;

public final class FontUtils {

    public static final FontUtils INSTANCE = new FontUtils();

    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<>();

    private FontUtils() {

    }

    public final Typeface loadTypeface(Context c, String name) {
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(name, "name");
        Hashtable<String, Typeface> cache = typefaceCache;
        Typeface typeface;
        synchronized(cache) {
            if (!cache.containsKey(name)) {
                AssetManager assets = c.getAssets();
                StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                String format = "fonts/%s.ttf";
                Object[] args = new Object[]{name};
                String path = String.format(format, Arrays.copyOf(args, args.length));
                Intrinsics.checkNotNullExpressionValue(path, "format(format, *args)");
                // Typeface.createFromAsset throws when the file is missing, so an unknown name
                // fails here and nothing is cached for it.
                cache.put(name, Typeface.createFromAsset(assets, path));
            }

            typeface = cache.get(name);
        }

        return typeface;
    }

    public static void applyFont(View view, String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        if (view instanceof TextView) {
            TextView textView = (TextView)view;
            Context applicationContext = textView.getContext().getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "view.context.applicationContext");
            textView.setTypeface(INSTANCE.loadTypeface(applicationContext, name));
        }

    }

    public static void setFont(View view, String name) {
        applyFont(view, name);
    }
}
