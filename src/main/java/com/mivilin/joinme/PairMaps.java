package com.mivilin.joinme;

import kotlin.jvm.internal.Intrinsics;
import java.util.Arrays;

/**
 * Factory functions for {@link MapImpl} instances.
 */
public final class PairMaps {

    /**
     * Returns a new empty instance.
     */
    public static final Preferences emptyMap() {
        // Passes true where mapOf passes false, so this differs from mapOf() called with no pairs.
        return new MapImpl(null, true, 1, null);
    }

    /**
     * Returns a new instance holding the given pairs.
     *
     * @param pairs A variable number of pairs.
     */
    public static final MapImpl mapOf(Preferences.KeyValue<?> ... pairs) {
        Intrinsics.checkNotNullParameter(pairs, "pairs");
        MapImpl map = new MapImpl(null, false, 1, null);
        // Copying the varargs array keeps later writes to the caller's array out of putAll.
        map.putAll(Arrays.copyOf(pairs, pairs.length));
        return map;
    }
}
