/*
 * Provides static forwarders from Java to the Kotlin standard collection functions, so each result
 * is exactly what CollectionsKt returns. The class holds no state and cannot be instantiated.
 */
package com.mivilin.joinme;

import java.util.Collection;
import java.util.List;

/**
 * Collection helpers of compiled Kotlin code; each hands on to kotlin.collections.CollectionsKt.
 * C is toMutableList; sortPeers and indexOfPeer are sort and indexOf under other names.
 */
public final class CollectionUtil {
    private CollectionUtil() {
    }

    /**
     * Returns a new mutable list, so changing it leaves the source collection untouched.
     */
    public static <T> List<T> C(Collection<? extends T> collection) {
        return kotlin.collections.CollectionsKt.toMutableList(collection);
    }

    /**
     * Returns the size when the iterable is a Collection and defaultSize otherwise. For example, a
     * list of 3 gives 3 whatever default is passed.
     */
    public static <T> int collectionSizeOrDefault(Iterable<? extends T> iterable, int defaultSize) {
        return kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }

    public static <T> boolean contains(Iterable<? extends T> iterable, T element) {
        return kotlin.collections.CollectionsKt.contains(iterable, element);
    }

    /**
     * Compares with equals and returns -1 when the element is absent.
     */
    public static <T> int indexOf(List<? extends T> list, T element) {
        return kotlin.collections.CollectionsKt.indexOf(list, element);
    }

    public static <T> int indexOfPeer(List<? extends T> list, T element) {
        return indexOf(list, element);
    }

    /**
     * Sorts the given list in place by natural order; the list must be mutable.
     */
    public static <T extends Comparable<? super T>> void sort(List<T> list) {
        kotlin.collections.CollectionsKt.sort(list);
    }

    public static <T extends Comparable<? super T>> void sortPeers(List<T> list) {
        sort(list);
    }

    /**
     * Returns a read-only list holding the elements in iteration order.
     */
    public static <T> List<T> toList(Iterable<? extends T> iterable) {
        return kotlin.collections.CollectionsKt.toList(iterable);
    }
}
