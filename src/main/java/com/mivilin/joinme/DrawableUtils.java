package com.mivilin.joinme;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import androidx.core.content.res.ResourcesCompat;

/**
 * Loads drawables of the app's resources for every API level.
 */
public class DrawableUtils {

    /**
     * Receives the result of a font request on the given handler's thread.
     */
    public interface ResultCallback {
        void onFontRetrieved(Typeface typeface, Handler handler);

        void onFontRetrievalFailed(int reason, Handler handler);
    }

    public static Drawable getDrawable(Resources resources, int id, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(resources, id, theme);
    }
}
