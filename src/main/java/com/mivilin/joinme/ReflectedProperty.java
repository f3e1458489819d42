package com.mivilin.joinme;

/**
 * A property in its reflected form.
 */
public interface ReflectedProperty<V> extends KProperty<V>, ReflectedCallable<V> {
    /**
     * The getter of a property with one receiver.
     */
    interface Getter<T, V> extends kotlin.reflect.KProperty1.Getter<T, V> {
    }
}
