package com.mivilin.joinme;

import androidx.core.util.Pools.Pool;

/**
 * Simple (non-synchronized) pool of objects.
 *
 * @param <T> The pooled type.
 */
public class SimplePool<T> implements Pool<T> {

    private final Object[] items;
    private int size;

    /**
     * Creates a new instance.
     *
     * @param maxPoolSize The max pool size.
     * @throws IllegalArgumentException If the max pool size is less than or equal to zero.
     */
    public SimplePool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        this.items = new Object[maxPoolSize];
    }

    /**
     * Linear scan by identity, not equals().
     */
    private boolean contains(T instance) {
        for (int i = 0; i < size; i++) {
            if (items[i] == instance) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean release(T instance) {
        // Releasing the same instance twice throws. When the pool is full the instance is not kept
        // and false is returned.
        if (contains(instance)) {
            throw new IllegalStateException("Already in the pool!");
        } else if (size < items.length) {
            items[size] = instance;
            size++;
            return true;
        } else {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public T acquire() {
        // Last in, first out. Returns null when empty, and clears the slot so the pool drops its
        // reference.
        if (size > 0) {
            final int lastPooledIndex = size - 1;
            Object instance = items[lastPooledIndex];
            items[lastPooledIndex] = null;
            size--;
            return (T) instance;
        }
        return null;
    }

}
