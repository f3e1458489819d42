package com.mivilin.joinme;

/**
 * What a callable reference computes as its reflected form.
 */
public interface ReflectedCallable<R> extends KCallable<R> {
}
