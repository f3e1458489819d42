/*
 * Composites one ARGB color over another with the source-over rule in integer math: blendColors
 * gets the combined alpha from alphaOver, then blendChannel weights each color channel by its
 * layer's alpha and divides by that combined alpha.
 */
package com.mivilin.joinme;

import android.graphics.Color;

/**
 * Utility class to handle composition of colors with alpha values.
 */
public final class ColorCompositor {
    private static final ThreadLocal<double[]> scratchBuffer = new ThreadLocal<>();
    private static int alphaOver(int aFg, int aBg) {
        // Example: aFg 128 and aBg 128 give 255 - (127 * 127) / 255 = 255 - 63 = 192.
        return 255 - ((255 - aBg) * (255 - aFg)) / 255;
    }
    public static int blendColors(int argbFg, int argbBg) {
        int aBg = Color.alpha(argbBg);
        int aFg = Color.alpha(argbFg);
        int aRes = alphaOver(aFg, aBg);
        int rRes = blendChannel(Color.red(argbFg), aFg, Color.red(argbBg), aBg, aRes);
        int gRes = blendChannel(Color.green(argbFg), aFg, Color.green(argbBg), aBg, aRes);
        int bRes = blendChannel(Color.blue(argbFg), aFg, Color.blue(argbBg), aBg, aRes);
        return Color.argb(aRes, rRes, gRes, bRes);
    }
    private static int blendChannel(int cFg, int aFg, int cBg, int aBg, int aRes) {
        // The result alpha is 0 only when both inputs are fully transparent, and returning early
        // avoids dividing by zero.
        if (aRes == 0) {
            return 0;
        }
        return (255 * cFg * aFg + cBg * aBg * (255 - aFg)) / (255 * aRes);
    }
    public static int withAlpha(int argbSrc, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return (argbSrc & 0xffffff) | (alpha << 24);
    }
}
