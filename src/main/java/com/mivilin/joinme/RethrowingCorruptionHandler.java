/*
 * DataStore corruption handler that supplies no replacement data; it rethrows the
 * CorruptionException so the failed read reaches the DataStore caller.
 */
package com.mivilin.joinme;

import androidx.datastore.core.CorruptionException;

import kotlin.coroutines.Continuation;

public final class RethrowingCorruptionHandler<T> implements androidx.datastore.core.CorruptionHandler<T> {

    @Override
    public Object handleCorruption(CorruptionException exception, Continuation<? super T> continuation) {
        try {
            throw exception;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
