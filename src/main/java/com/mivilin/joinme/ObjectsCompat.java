/*
 * Gives equals and varargs hash helpers that use java.util.Objects from API 19 on and equivalent
 * manual code below it, so both paths return the same results.
 */
package com.mivilin.joinme;

import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

/**
 * Compatibility version of {@code java.util.Objects}.
 */
public class ObjectsCompat {
    public static boolean equalsCompat(Object a, Object b) {
        if (Build.VERSION.SDK_INT >= 19) {
            return Objects.equals(a, b);
        } else {
            return (a == b) || (a != null && a.equals(b));
        }

    }

    public static int hashCompat(Object... values) {
        if (Build.VERSION.SDK_INT >= 19) {
            return Objects.hash(values);
        } else {
            return Arrays.hashCode(values);
        }
    }
}
