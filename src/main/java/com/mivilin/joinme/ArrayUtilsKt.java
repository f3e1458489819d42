/*
 * Static facade over array helpers. Every method passes its arguments unchanged to ArrayUtilsImpl
 * or ArrayUtilsBase and returns their result, so behaviour, bounds checks and exceptions come from
 * those classes. asList and the three range methods go to ArrayUtilsImpl. The other five call
 * ArrayUtilsBase, which this class also extends.
 */
package com.mivilin.joinme;

import java.util.Comparator;
import java.util.List;

public final class ArrayUtilsKt extends ArrayUtilsBase {

    public static <T> List<T> asList(T[] arr) {
        return ArrayUtilsImpl.asList(arr);
    }
    public static Object[] copyRange(Object[] src, Object[] dst, int srcStart, int srcEnd, int dstStart, int dstEnd, Object newItem) {
        return ArrayUtilsImpl.copyRange(src, dst, srcStart, srcEnd, dstStart, dstEnd, newItem);
    }

    public static <T> void fillRange(T[] array, T newItem, int fromIndex, int toIndex) {
        ArrayUtilsImpl.fillRange(array, newItem, fromIndex, toIndex);
    }

    public static void replaceRange(Object[] array, Object array2, int begin, int end, int insertIndex, Object newItem) {
        ArrayUtilsImpl.replaceRange(array, array2, begin, end, insertIndex, newItem);
    }

    /**
     * The qualified ArrayUtilsBase call binds statically to the base method. An unqualified call
     * with the same signature would resolve to this method and recurse forever.
     */
    public static <T> T elementAt(T[] array, int index) {
        return ArrayUtilsBase.elementAt(array, index);
    }

    public static char firstChar(char[] array) {
        return ArrayUtilsBase.firstChar(array);
    }

    public static <T> T first(T[] array) {
        return ArrayUtilsBase.first(array);
    }

    public static <T> List<T> sortedList(T[] array, Comparator<? super T> comparator) {
        return ArrayUtilsBase.sortedList(array, comparator);
    }

    public static <T> List<T> toList(T[] array) {
        return ArrayUtilsBase.toList(array);
    }

}
