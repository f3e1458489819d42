package com.mivilin.joinme;

import java.util.Set;

/**
 * Set helpers of compiled Kotlin code, beside the one-element set of SetUtils.
 */
public final class SetUtil extends SetUtils {
    private SetUtil() {
    }

    /**
     * A read-only set of the elements in their given order, from kotlin.collections.SetsKt.
     */
    @SafeVarargs
    public static <T> Set<T> setOf(T... elements) {
        return kotlin.collections.SetsKt.setOf(elements);
    }
}
