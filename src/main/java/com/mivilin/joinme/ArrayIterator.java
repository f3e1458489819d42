/*
 * Walks the array from index zero to its end, one element per next call, with no way to remove
 * elements. It keeps the array reference itself, so writes to the array during iteration show up
 * in later next calls.
 */
package com.mivilin.joinme;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class ArrayIterator<T> implements Iterator<T>, MappedCollectionMarker {
    private final T[] array;
    private int position;

    public ArrayIterator(T[] array) {
        NullChecks.checkParameter(array, "array");
        this.array = array;
    }

    @Override // java.util.Iterator
    public boolean hasNext() {
        return this.position < this.array.length;
    }

    @Override // java.util.Iterator
    public T next() {
        try {
            T[] elements = this.array;
            int index = this.position;
            this.position = index + 1;
            return elements[index];
        } catch (ArrayIndexOutOfBoundsException e) {
            // The index moves forward before the read, so a read past the end rolls it back: with
            // length 2 and position 2, position becomes 3 and then 2 again, and hasNext stays
            // false.
            this.position--;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override // java.util.Iterator
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
