package com.mivilin.joinme;

public interface z90<R> extends kotlin.c<R> {
    /**
     * R is the result type shared with kotlin.c.
     */
    int getArity();
}
