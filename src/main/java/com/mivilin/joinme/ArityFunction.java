package com.mivilin.joinme;

/**
 * The same base as Lambda under the name the scheduler callbacks use.
 */
public abstract class ArityFunction<R> extends Lambda<R> {
    public ArityFunction(int arity) {
        super(arity);
    }
}
