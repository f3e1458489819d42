/*
 * Static entry points from Java that pass their arguments unchanged to the Kotlin map builders.
 */
package com.mivilin.joinme;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

/**
 * Map builders of compiled Kotlin code; each hands on to kotlin.collections.MapsKt.
 */
public final class MapBuilders {
    private MapBuilders() {
    }

    @SafeVarargs
    public static <K, V> HashMap<K, V> hashMapOf(Pair<? extends K, ? extends V>... pairs) {
        // Always a new HashMap; when two pairs share a key, the later pair wins.
        return kotlin.collections.MapsKt.hashMapOf(pairs);
    }

    @SafeVarargs
    public static <K, V> Map<K, V> mapOf(Pair<? extends K, ? extends V>... pairs) {
        // Read-only map that keeps the order of the pairs; a later duplicate key overwrites an
        // earlier one.
        return kotlin.collections.MapsKt.mapOf(pairs);
    }

    public static <K, V> Map<K, V> toMap(Iterable<? extends Pair<? extends K, ? extends V>> pairs) {
        return kotlin.collections.MapsKt.toMap(pairs);
    }

    public static <K, V> Map<K, V> toMutableMap(Map<? extends K, ? extends V> map) {
        // Returns a new mutable copy in the source's iteration order, so changing it leaves map
        // untouched.
        return kotlin.collections.MapsKt.toMutableMap(map);
    }
}
