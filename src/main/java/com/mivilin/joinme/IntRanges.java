package com.mivilin.joinme;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class IntRanges {
    private IntRanges() {
    }

    /**
     * The ints from from up to to, to itself left out, as kotlin.ranges bounds them; each
     * iterator is an IntProgressionIterator, so callers can read it with nextInt().
     */
    public static Iterable<Integer> until(int from, int to) {
        final IntRange range = RangesKt.until(from, to);
        return () -> new IntProgressionIterator(range.getFirst(), range.getLast(), range.getStep());
    }
}
