package com.mivilin.joinme;

/**
 * A property of the app's reflection look-alikes; a kotlin.reflect.KProperty, handed to property
 * delegates.
 */
public interface KProperty<V> extends kotlin.reflect.KProperty<V>, KCallable<V> {
}
