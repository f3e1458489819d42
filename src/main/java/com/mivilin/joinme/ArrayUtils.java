/*
 * Append helpers for arrays that track their own used size. Each call writes val at index curSize,
 * first copying into a larger array when full, so the caller must keep the returned array.
 */
package com.mivilin.joinme;

import java.lang.reflect.Array;

final class ArrayUtils {

    public static int[] appendInt(int[] cur, int curSize, int val) {
        if (curSize + 1 > cur.length) {
            int[] ret = new int[growSize(curSize)];
            System.arraycopy(cur, 0, ret, 0, curSize);
            cur = ret;
        }
        cur[curSize] = val;
        return cur;
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] appendObject(T[] cur, int curSize, T val) {
        if (curSize + 1 > cur.length) {
            T[] ret = (T[]) Array.newInstance(cur.getClass().getComponentType(), growSize(curSize));
            System.arraycopy(cur, 0, ret, 0, curSize);
            cur = ret;
        }
        cur[curSize] = val;
        return cur;
    }

    /**
     * Example: sizes 0 to 4 grow to 8, and size 5 grows to 10.
     */
    public static int growSize(int currentSize) {
        return currentSize <= 4 ? 8 : currentSize * 2;
    }
}
