/*
 * Generic interface whose one method returns a value of type T.
 */
package com.mivilin.joinme;

public interface Provider2<T> {
    T get();
}
