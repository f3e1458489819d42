/*
 * Returns Collections.singleton for the element after a Kotlin non-null check on the result; the
 * set is immutable.
 */
package com.mivilin.joinme;

import kotlin.jvm.internal.Intrinsics;
import java.util.Collections;
import java.util.Set;

class SetUtils {
    public static final <T> Set<T> singleton2(T element) {
        Set<T> set = Collections.singleton(element);
        Intrinsics.checkNotNullExpressionValue(set, "singleton(element)");
        return set;
    }
}
