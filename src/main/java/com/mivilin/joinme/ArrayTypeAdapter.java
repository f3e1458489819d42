package com.mivilin.joinme;

/**
 * Describes one primitive array type for an array pool: how to make, measure and name it.
 *
 * @param <T> The array type.
 */
public interface ArrayTypeAdapter<T> {
    String getTag();

    int getArrayLength(T array);

    T newArray(int length);

    int getElementSizeInBytes();
}
