package com.mivilin.joinme;

import java.util.Arrays;

/**
 * Array helpers of {@link LongSparseArray}: the shared empty arrays, growth sizes and key search.
 */
final class ContainerHelpers {
    static final long[] EMPTY_LONGS = new long[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    private ContainerHelpers() {
    }

    /**
     * Capacity for at least need elements: the next power of two, at least 4, so that growing by
     * one element does not copy the arrays every time.
     */
    static int idealLongArraySize(int need) {
        return need <= 4 ? 4 : Integer.highestOneBit(need - 1) << 1;
    }

    /**
     * Index of value among the first size sorted keys, or the bitwise complement of the index at
     * which it would be inserted.
     */
    static int binarySearch(long[] array, int size, long value) {
        return Arrays.binarySearch(array, 0, size, value);
    }
}
