package com.mivilin.joinme.util;

import android.content.Context;
import android.graphics.Point;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

/**
 * Sizes of the screen and conversions between dp and pixels.
 */
public class DisplayUtils {

    /**
     * Views reaching this size on either side get a software layer (DeviceUtils.updateLayerType),
     * because a larger hardware layer may exceed the GPU's texture size.
     */
    public static final int LAYER_SIZE_LIMIT = 2048;

    /**
     * Screen capture and recording keep at most this density; denser screens are scaled down.
     */
    private static final int MAX_CAPTURE_DPI = 320;

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Null when the context has no window service.
     */
    public static Display getDisplay(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager == null ? null : windowManager.getDefaultDisplay();
    }

    /**
     * The full size of the screen in pixels, system bars included; 0 x 0 without a display.
     */
    public static Point getDisplaySize(Context context) {
        Point size = new Point();
        Display display = getDisplay(context);
        if (display != null) {
            display.getRealSize(size);
        }
        return size;
    }

    public static int getScreenWidth(Context context) {
        return getDisplaySize(context).x;
    }

    public static int getScreenHeight(Context context) {
        return getDisplaySize(context).y;
    }

    public static int getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * The width available to the app's windows, which may be less than the screen's.
     */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Scales a screen size down to MAX_CAPTURE_DPI, keeping the aspect ratio, and rounds both sides
     * down to even numbers as video encoders need. For example 1080 x 1920 at 480 dpi gives
     * 720 x 1280.
     */
    public static Pair<Integer, Integer> getScaledSize(int width, int height, int dpi) {
        double scale = dpi > MAX_CAPTURE_DPI ? (double) MAX_CAPTURE_DPI / dpi : 1.0;
        return new Pair<>(((int) (width * scale)) & ~1, ((int) (height * scale)) & ~1);
    }

    public static Pair<Integer, Integer> getRecordingSize(int width, int height, int dpi) {
        return getScaledSize(width, height, dpi);
    }
}
