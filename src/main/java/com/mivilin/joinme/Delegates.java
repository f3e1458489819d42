package com.mivilin.joinme;

/**
 * Holder of the standard property delegates; a is its single instance.
 */
public final class Delegates {
    public static final Delegates a = new Delegates();

    private Delegates() {
    }
}
