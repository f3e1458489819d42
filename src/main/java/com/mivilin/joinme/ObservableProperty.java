package com.mivilin.joinme;

/**
 * A property delegate that tells of each change; kotlin.properties.ObservableProperty keeps the
 * value and calls c (afterChange) after every write.
 */
public abstract class ObservableProperty<V> extends kotlin.properties.ObservableProperty<V> implements ReadWriteProperty<Object, V> {
    public ObservableProperty(V initialValue) {
        super(initialValue);
    }

    @Override
    protected void afterChange(kotlin.reflect.KProperty<?> property, V oldValue, V newValue) {
        c((KProperty) property, oldValue, newValue);
    }

    protected void c(KProperty property, V oldValue, V newValue) {
    }
}
