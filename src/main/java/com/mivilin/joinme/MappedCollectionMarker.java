package com.mivilin.joinme;

/**
 * Marks a collection type written in Java as one that Kotlin maps to its read-only collection
 * types; it is kotlin.jvm.internal.markers.KMappedMarker.
 */
public interface MappedCollectionMarker extends kotlin.jvm.internal.markers.KMappedMarker {
}
