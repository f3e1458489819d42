/*
 * Chooses one font provider by SDK level when the class loads, and routes typeface creation
 * through it. Typefaces built from resources are cached in a 16-entry LRU cache keyed by resource
 * package name, resource ID and style. createFromResourcesFamily and createFromResourcesFile fill
 * the cache when they get a non-null result, and getCachedTypeface reads it with the same key.
 * create uses the provider only below API 21; on later levels it calls Typeface.create directly.
 */
package com.mivilin.joinme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

@SuppressLint("NewApi")
public class TypefaceCompat {
    private static FontProviderBase IMPL;
    private static final SimpleLruCache<String, Typeface> typefaceCache = new SimpleLruCache<>(16);

    static {
        if (Build.VERSION.SDK_INT >= 29) {
            IMPL = new FontProviderApi29();
        } else if (Build.VERSION.SDK_INT >= 28) {
            IMPL = new FontProviderApi28();
        } else if (Build.VERSION.SDK_INT >= 26) {
            IMPL = new FontProviderApi26();
        } else if (Build.VERSION.SDK_INT >= 24 && FontProviderApi24.isAvailable()) {
            IMPL = new FontProviderApi24();
        } else if (Build.VERSION.SDK_INT >= 21) {
            IMPL = new FontProviderApi21();
        } else {
            IMPL = new FontProviderBase();
        }
    }

    public static Typeface create(Context context, Typeface family, int weight) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        // Below API 21, the provider's font info lookup is tried first, and the platform
        // Typeface.create runs only when it yields null.
        if (Build.VERSION.SDK_INT < 21) {
            Typeface typeface = createFromFallback(context, family, weight);
            if (typeface != null) {
                return typeface;
            }
        }
        return Typeface.create(family, weight);
    }

    public static Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontRequestWorker.FontFileEntry[] fonts, int resourceId) {
        return IMPL.createFromFontFiles(context, cancellationSignal, fonts, resourceId);
    }

    public static Typeface createFromResourcesFamily(Context context, FontsResult.FontResult fontResult, Resources resources, int id, int style, DrawableUtils.ResultCallback fontCallback, Handler handler, boolean isRequestFetch) {
        Typeface typeface;
        if (fontResult instanceof FontsResult.FontFamilyResult) {
            FontsResult.FontFamilyResult fontFamily = (FontsResult.FontFamilyResult) fontResult;
            // For a request fetch, the call blocks when the family's status code is 0. Otherwise
            // it blocks only when no callback was given to receive the result asynchronously.
            boolean isBlockingFetch = isRequestFetch ? fontFamily.getStatusCode() == 0 : fontCallback == null;
            // Outside a request fetch, -1 is passed as the timeout.
            int timeout = isRequestFetch ? fontFamily.getTimeout() : -1;
            typeface = FontRequestWorker.requestFontFamily(context, fontFamily.getEntries(), fontCallback, handler, isBlockingFetch, timeout, style);
        } else {
            typeface = IMPL.createFromFontInfo(context, (FontsResult.FontInfo) fontResult, resources, style);
            if (fontCallback != null) {
                if (typeface != null) {
                    fontCallback.onFontRetrieved(typeface, handler);
                } else {
                    // A null typeface from the provider is reported to the callback as failure
                    // code -3.
                    fontCallback.onFontRetrievalFailed(-3, handler);
                }
            }
        }
        // Null results are not cached, so a failed load is tried again on the next call.
        if (typeface != null) {
            typefaceCache.put(createResourceKey(resources, id, style), typeface);
        }
        return typeface;
    }

    public static Typeface createFromResourcesFile(Context context, Resources resources, int id, String path, int style) {
        Typeface typeface = IMPL.createFromResourceFamily(context, resources, id, path, style);
        if (typeface != null) {
            typefaceCache.put(createResourceKey(resources, id, style), typeface);
        }
        return typeface;
    }

    private static String createResourceKey(Resources resources, int id, int style) {
        // For example, package "com.mivilin.joinme", ID 42 and style 1 give the key
        // "com.mivilin.joinme-42-1". The style is part of the key, so each style of one resource
        // is cached separately.
        return resources.getResourcePackageName(id) + "-" + id + "-" + style;
    }

    public static Typeface getCachedTypeface(Resources resources, int id, int style) {
        return typefaceCache.get(createResourceKey(resources, id, style));
    }

    private static Typeface createFromFallback(Context context, Typeface family, int weight) {
        FontProviderBase usedImpl = IMPL;
        // When the provider has no font info for the family, null is returned so that create falls
        // back to Typeface.create.
        FontsResult.FontInfo fontInfo = usedImpl.findFontInfo(family);
        if (fontInfo == null) {
            return null;
        }
        return usedImpl.createFromFontInfo(context, fontInfo, context.getResources(), weight);
    }
}
