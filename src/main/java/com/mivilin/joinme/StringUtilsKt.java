package com.mivilin.joinme;

/**
 * The string helpers of StringUtils under the name some callers use.
 */
public final class StringUtilsKt extends StringUtils {
    private StringUtilsKt() {
    }
}
