package com.mivilin.joinme;

/**
 * A callable (function or property) of the app's reflection look-alikes; a kotlin.reflect.KCallable.
 */
public interface KCallable<R> extends kotlin.reflect.KCallable<R> {
}
