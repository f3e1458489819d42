package com.mivilin.joinme;

/**
 * A read-only property with one receiver (a kotlin.reflect.KProperty1).
 */
public interface ReadableProperty<T, V> extends kotlin.reflect.KProperty1<T, V>, ReflectedProperty<V> {
    @Override
    ReflectedProperty.Getter<T, V> getGetter();
}
