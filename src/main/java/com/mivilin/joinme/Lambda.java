package com.mivilin.joinme;

/**
 * Base of the function objects written out as classes; kotlin.jvm.internal.Lambda keeps the
 * arity and renders toString.
 */
public abstract class Lambda<R> extends kotlin.jvm.internal.Lambda<R> {
    public Lambda(int arity) {
        super(arity);
    }
}
