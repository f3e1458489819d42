package com.mivilin.joinme;

/**
 * Reference to a mutable property with one receiver, as the app's KProperty;
 * kotlin.jvm.internal.MutablePropertyReference1Impl does the work.
 */
public class MutablePropertyReference1Impl extends kotlin.jvm.internal.MutablePropertyReference1Impl implements KProperty {
    public MutablePropertyReference1Impl(Class owner, String name, String signature, int flags) {
        super(owner, name, signature, flags);
    }
}
