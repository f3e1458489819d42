package com.mivilin.joinme;

/**
 * A property delegate (a kotlin.properties.ReadWriteProperty); a and b are getValue and setValue
 * under their one-letter names.
 */
public interface ReadWriteProperty<T, V> extends kotlin.properties.ReadWriteProperty<T, V> {
    default V a(T thisRef, kotlin.reflect.KProperty<?> property) {
        return getValue(thisRef, property);
    }

    default void b(T thisRef, kotlin.reflect.KProperty<?> property, V value) {
        setValue(thisRef, property, value);
    }
}
