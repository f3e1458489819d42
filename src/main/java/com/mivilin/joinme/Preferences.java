/*
 * Abstract typed key-value store read through get or as a whole map via asMap. toMutable and
 * toImmutable both wrap a toMutableMap of asMap in a new MapImpl and differ only in the boolean
 * they pass.
 */
package com.mivilin.joinme;

import java.util.Map;
import java.util.Objects;

public abstract class Preferences {
    public abstract Map<Key<?>, Object> asMap();

    public abstract <T> T get(Key<T> key);

    public static final class Key<T> {
        private final String name;

        public Key(String name) {
            this.name = name;
        }

        public final String getName() {
            return this.name;
        }

        /**
         * Equality and hash use only the name, never the type parameter, so new Key<String>("a")
         * equals new Key<Integer>("a") and both find the same entry.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof Key) {
                return Objects.equals(this.name, ((Key<?>) o).name);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return this.name.hashCode();
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    public final Preferences toMutable() {
        return new MapImpl(MapsKt.toMutableMap(asMap()), true);
    }

    public final MapImpl toImmutable() {
        return new MapImpl(MapsKt.toMutableMap(asMap()), false);
    }

    /**
     * A key with the value to store under it.
     */
    public static final class KeyValue<T> {
        private final Key<T> key;
        private final T value;

        public KeyValue(Key<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public final Key<T> getKey() {
            return this.key;
        }

        public final T getValue() {
            return this.value;
        }
    }

    public static final class Entry<T> {
        private Key<T> key;
        private T value;

        public final Key<T> getKey() {
            return this.key;
        }

        public final T getValue() {
            return this.value;
        }
    }
}
