package com.mivilin.joinme;

/**
 * Turns property references into their reflected form. Without kotlin-reflect on the class path
 * that form is the reference itself, as kotlin.jvm.internal.Reflection returns it. d is
 * mutableProperty1 under its one-letter name.
 */
public final class Reflection {
    private Reflection() {
    }

    public static KProperty d(MutablePropertyReference1Impl property) {
        return (KProperty) kotlin.jvm.internal.Reflection.mutableProperty1(property);
    }

    public static ReflectedCallable property(PropertyReference property) {
        return property;
    }
}
