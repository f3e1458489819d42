package com.mivilin.joinme;

/**
 * SparseArrays map longs to Objects.  Unlike a normal array of Objects,
 * there can be gaps in the indices.
 *
 * <p>Note that this container keeps its mappings in an array data structure,
 * using a binary search to find keys.  Removed entries are only marked as deleted
 * and are compacted lazily.</p>
 *
 * <p>It is possible to iterate over the items in this container using
 * keyAt(int) and valueAt(int).</p>
 *
 * @see android.util.SparseArray
 */

public class LongSparseArray<E> implements Cloneable {
    /**
     * Sentinel for removed slots, compared by identity so no stored value can be mistaken for it.
     * Its key stays in keys[] until gc() runs.
     */
    private static final Object TOMBSTONE = new Object();

    /**
     * Set by remove/removeAt and cleared by gc() or clear(). While it is true, size and indices
     * still count tombstoned slots.
     */
    private boolean needsGarbageCollection = false;

    private long[] keys;
    private Object[] values;
    /**
     * Number of used slots, including tombstoned ones until gc() compacts them.
     */
    private int size;

    public LongSparseArray() {
        this(10);
    }

    /**
     * Removes items that have been marked as deleted.
     *
     */
    private void gc() {
        // Moves live entries to the front while keeping their key order. Example: values [A, T, B]
        // with size 3 become [A, B, null] with size 2.
        int n = size;
        int o = 0;
        long[] keys = this.keys;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != TOMBSTONE) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    // Clears the vacated slot so the moved value is not also referenced past the
                    // new size.
                    values[i] = null;
                }

                o++;
            }
        }

        needsGarbageCollection = false;
        size = o;
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * appending it at the end when the key is greater than all existing keys
     * and otherwise replacing the previous mapping from the specified key if there
     * was one.
     */
    public void put(long key, E value) {
        // Only a key above the last stored key can be appended. Any other key goes through
        // insert() so keys[] stays sorted for the binary search.
        if (size != 0 && key <= keys[size - 1]) {
            insert(key, value);
            return;
        }

        // Compacts only when the arrays are full, so reclaiming tombstones is tried before
        // growing.
        if (needsGarbageCollection && size >= keys.length) {
            gc();
        }

        int pos = size;
        if (pos >= keys.length) {
            int n = ContainerHelpers.idealLongArraySize(pos + 1);
            long[] nkeys = new long[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);

            keys = nkeys;
            values = nvalues;
        }

        keys[pos] = key;
        values[pos] = value;
        size = pos + 1;
    }

    /**
     * Removes all key-value mappings from this LongSparseArray.
     */
    public void clear() {
        int n = size;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        size = 0;
        needsGarbageCollection = false;
    }

    /**
     * Creates a copy of this SparseArray. The key and value elements are not copied.
     * @return A copy of the given object.
     */
    @Override
    public LongSparseArray<E> clone() {
        try {
            LongSparseArray<E> result = (LongSparseArray<E>) super.clone();
            // Copies the arrays so changes to the clone do not touch this instance. The stored
            // values themselves are shared.
            result.keys = keys.clone();
            result.values = values.clone();
            return result;
        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse);
        }
    }

    /**
     * Gets the Object mapped from the specified key, or <code>null</code>
     * if no such mapping has been made.
     */
    public E get(long key) {
        return get(key, null);
    }

    /**
     * Gets the Object mapped from the specified key, or the specified Object
     * if no such mapping has been made.
     */
    public E get(long key, E valueIfKeyNotFound) {
        // Does not compact first. A key that is found but tombstoned counts as absent.
        int i = ContainerHelpers.binarySearch(keys, size, key);

        if (i < 0 || values[i] == TOMBSTONE) {
            return valueIfKeyNotFound;
        } else {
            return (E) values[i];
        }
    }

    /**
     * Returns the index for which {@link #keyAt} would return the
     * specified key, or a negative number if the specified
     * key is not mapped.
     */
    public int indexOfKey(long key) {
        if (needsGarbageCollection) {
            gc();
        }

        return ContainerHelpers.binarySearch(keys, size, key);
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the key from the <code>index</code>th key-value mapping that this
     * LongSparseArray stores.
     */
    public long keyAt(int index) {
        if (needsGarbageCollection) {
            gc();
        }

        return keys[index];
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there
     * was one.
     */
    public void insert(long key, E value) {
        // An exact match is overwritten in place, and this also revives a tombstoned key.
        int i = ContainerHelpers.binarySearch(keys, size, key);

        if (i >= 0) {
            values[i] = value;
        } else {
            i = ~i;

            // The slot at the insertion point holds the next greater key. Reusing it when
            // tombstoned keeps keys sorted and avoids a shift.
            if (i < size && values[i] == TOMBSTONE) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            if (needsGarbageCollection && size >= keys.length) {
                gc();

                // Search again because indices may have changed.
                i = ~ContainerHelpers.binarySearch(keys, size, key);
            }

            // Growth happens only after gc() had its chance to free slots.
            if (size >= keys.length) {
                int n = ContainerHelpers.idealLongArraySize(size + 1);
                long[] nkeys = new long[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            // Shifts the tail right by one to open slot i.
            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    /**
     * Removes the mapping from the specified key, if there was any.
     */
    public void remove(long key) {
        // Only marks the slot. Removing an absent or already removed key changes nothing.
        int i = ContainerHelpers.binarySearch(keys, size, key);

        if (i >= 0) {
            if (values[i] != TOMBSTONE) {
                values[i] = TOMBSTONE;
                needsGarbageCollection = true;
            }
        }
    }

    /**
     * Removes the mapping at the given index.
     */
    public void removeAt(int index) {
        // The index refers to the current layout, tombstones included, because no gc() runs here.
        if (values[index] != TOMBSTONE) {
            values[index] = TOMBSTONE;
            needsGarbageCollection = true;
        }
    }

    /**
     * Returns the number of key-value mappings that this LongSparseArray
     * currently stores.
     */
    public int size() {
        // Compacts first so the count excludes removed entries and indices match keyAt/valueAt.
        if (needsGarbageCollection) {
            gc();
        }

        return size;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the value from the <code>index</code>th key-value mapping that this
     * LongSparseArray stores.
     */
    public E valueAt(int index) {
        if (needsGarbageCollection) {
            gc();
        }

        return (E) values[index];
    }

    /**
     * Returns a human-readable representation of the content of this array.
     * @return String representation.
     */
    @Override
    public String toString() {
        // size() compacts here, so the loop below sees no tombstones.
        if (size() <= 0) {
            return "{}";
        }
        // Rough guess of 28 characters per entry.
        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i=0; i<size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            long key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            Object value = valueAt(i);
            // Prints "(this Map)" instead of the value when the array holds itself, which avoids
            // endless recursion.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }

    public LongSparseArray(int initialCapacity) {
        // A capacity of 0 uses the shared empty arrays. The first put() then grows them, since
        // keys.length is 0.
        if (initialCapacity == 0) {
            keys = ContainerHelpers.EMPTY_LONGS;
            values = ContainerHelpers.EMPTY_OBJECTS;
        } else {
            initialCapacity = ContainerHelpers.idealLongArraySize(initialCapacity);
            keys = new long[initialCapacity];
            values = new Object[initialCapacity];
        }
    }
}
