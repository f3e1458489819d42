/*
 * Describes int arrays to an ArrayTypeAdapter: four bytes per element, plain allocation, length
 * lookup and a fixed log tag.
 */
package com.mivilin.joinme;

public final class IntArrayPool implements ArrayTypeAdapter<int[]> {
    public int getElementSizeInBytes() {
        return 4;
    }

    public int[] newArray(int length) {
        return new int[length];
    }

    public int getArrayLength(int[] array) {
        return array.length;
    }

    public String getTag() {
        return "IntegerArrayPool";
    }
}
