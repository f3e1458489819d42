/*
 * Static facade of map helpers: every method forwards its arguments unchanged to MapCapacityUtils
 * or MapBuilders, so how maps are sized, ordered or copied is decided there.
 */
package com.mivilin.joinme;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

public final class MapsKt extends MapsBase {
    public static final int mapCapacity(int expectedSize) {
        return MapCapacityUtils.mapCapacity(expectedSize);
    }

    public static final <K, V> HashMap<K, V> hashMapOf(Pair<? extends K, ? extends V>... pairs) {
        return MapBuilders.hashMapOf(pairs);
    }

    public static final <K, V> Map<K, V> mapOf(Pair<? extends K, ? extends V>... pairs) {
        return MapBuilders.mapOf(pairs);
    }

    /**
     * mapOf under its one-letter name.
     */
    public static final <K, V> Map<K, V> e(Pair<? extends K, ? extends V>... pairs) {
        return MapBuilders.mapOf(pairs);
    }

    public static final <K, V> Map<K, V> toMap(Iterable<? extends Pair<? extends K, ? extends V>> pairs) {
        return MapBuilders.toMap(pairs);
    }

    /**
     * Preferences.toMutable and toImmutable both build their copy through this method.
     */
    public static final <K, V> Map<K, V> toMutableMap(Map<? extends K, ? extends V> map) {
        return MapBuilders.toMutableMap(map);
    }
}
