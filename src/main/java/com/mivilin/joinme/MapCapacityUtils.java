package com.mivilin.joinme;

public final class MapCapacityUtils {
    private MapCapacityUtils() {
    }

    /**
     * The hash map capacity that holds expectedSize entries without growing, from
     * kotlin.collections.MapsKt.
     */
    public static int mapCapacity(int expectedSize) {
        return kotlin.collections.MapsKt.mapCapacity(expectedSize);
    }
}
