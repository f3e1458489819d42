/*
 * Gives static access to resources through one Context stored by initRes, which must run before
 * any other call: until then context is null and each getter throws a NullPointerException. Fade
 * animations are built in code with a fixed duration, while slide animations are loaded from anim
 * resources.
 */
package com.mivilin.joinme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.io.InputStream;

/**
 * Static access to the app's resources for the older screens. initRes must run first.
 */
public class Res {
    /**
     * Set only by initRes; every method reads it and none checks it for null.
     */
    private static Context context;

    private Res() {
    }

    public static void initRes(Context appContext) {
        context = appContext;
    }

    public static String getString(int resId, Object... formatArgs) {
        // Without format arguments the unformatted getString is used, so the text comes back as
        // stored, a literal % included.
        return formatArgs.length == 0 ? context.getString(resId) : context.getString(resId, formatArgs);
    }

    public static Drawable getDrawable(int resId) {
        return context.getResources().getDrawable(resId, context.getTheme());
    }

    /**
     * Looks a drawable up by its resource name, e.g. "main_chat_anim_07".
     */
    public static Drawable getDrawable(String name) {
        // getIdentifier gives 0 when no drawable has that name, and that 0 is then looked up as an
        // id.
        return getDrawable(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
    }

    public static int getColor(int resId) {
        return context.getResources().getColor(resId, context.getTheme());
    }

    public static float getDimension(int resId) {
        return context.getResources().getDimension(resId);
    }

    public static boolean getBoolean(int resId) {
        return context.getResources().getBoolean(resId);
    }

    public static Bitmap getBitmap(int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static InputStream getStream(int resId) {
        return context.getResources().openRawResource(resId);
    }

    public static Animation getDefaultFadeInAnimation() {
        // Default fades run 500 ms; the fast ones below run 200 ms.
        return fade(0f, 1f, 500);
    }

    public static Animation getDefaultFadeOutAnimation() {
        return fade(1f, 0f, 500);
    }

    public static Animation getDefaultFastFadeInAnimation() {
        return fade(0f, 1f, 200);
    }

    public static Animation getDefaultFastFadeOutAnimation() {
        return fade(1f, 0f, 200);
    }

    public static Animation getDefaultSlideInAnimation() {
        return AnimationUtils.loadAnimation(context, R.anim.slidein_up);
    }

    public static Animation getDefaultSlideOutAnimation() {
        return AnimationUtils.loadAnimation(context, R.anim.slideout_down);
    }

    private static Animation fade(float from, float to, long duration) {
        Animation animation = new AlphaAnimation(from, to);
        animation.setDuration(duration);
        // Keeps the end alpha once the animation finishes, so a fade-out such as fade(1f, 0f, 500)
        // leaves the view at alpha 0 instead of snapping back.
        animation.setFillAfter(true);
        return animation;
    }
}
