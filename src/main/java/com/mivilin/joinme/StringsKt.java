package com.mivilin.joinme;

/**
 * The string helpers of StringUtils under their one-letter names: a(text, other, startIndex,
 * ignoreCase, mask, marker) is indexOf, a(text) is normalizeText.
 */
public final class StringsKt extends StringUtils {
    private StringsKt() {
    }

    public static int a(CharSequence text, String other, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return indexOf(text, other, startIndex, ignoreCase, mask, marker);
    }

    public static String a(String text) {
        return normalizeText(text);
    }
}
