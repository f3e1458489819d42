package com.mivilin.joinme;

import com.google.gson.reflect.TypeToken;

/**
 * Gson type token for the generic type that a subclass names as T.
 */
public abstract class TypeTokenBase<T> extends TypeToken<T> {
    protected TypeTokenBase() {
    }
}
