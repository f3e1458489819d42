/*
 * Exposes one eagerly built instance in INSTANCE; the private constructor prevents any other.
 */
package com.mivilin.joinme;

public final class SingletonHolder {
    public static final SingletonHolder INSTANCE = new SingletonHolder();

    private SingletonHolder() {
    }
}
