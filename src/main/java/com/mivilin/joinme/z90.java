package com.mivilin.joinme;

public interface z90<R> extends kotlin.Function<R> {
    /**
     * R is the result type shared with kotlin.Function.
     */
    int getArity();
}
