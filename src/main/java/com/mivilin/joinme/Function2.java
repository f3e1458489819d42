package com.mivilin.joinme;

/**
 * Two-argument function; it is a kotlin.jvm.functions.Function2, so its implementations go
 * wherever that type is expected.
 */
public interface Function2<P1, P2, R> extends kotlin.jvm.functions.Function2<P1, P2, R> {
}
