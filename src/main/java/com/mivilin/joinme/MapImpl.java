package com.mivilin.joinme;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Preferences kept in a map. Until it is frozen, values can be put; a frozen instance refuses
 * changes.
 */
public final class MapImpl extends Preferences {

    private final Map<Key<?>, Object> preferencesMap;
    private boolean frozen;

    public MapImpl(Map<Key<?>, Object> preferencesMap, boolean startFrozen) {
        this.preferencesMap = preferencesMap;
        this.frozen = startFrozen;
    }

    /**
     * The form with a defaults mask: bit 1 set stands for a new empty map.
     */
    public MapImpl(Map<Key<?>, Object> preferencesMap, boolean startFrozen, int defaults, Object marker) {
        this((defaults & 1) != 0 ? new LinkedHashMap<Key<?>, Object>() : preferencesMap, startFrozen);
    }

    @Override
    public Map<Key<?>, Object> asMap() {
        return Collections.unmodifiableMap(preferencesMap);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        return (T) preferencesMap.get(key);
    }

    public void freeze() {
        frozen = true;
    }

    public <T> void set(Key<T> key, T value) {
        if (frozen) {
            throw new IllegalStateException("Do not mutate preferences once returned to DataStore.");
        }
        if (value == null) {
            preferencesMap.remove(key);
        } else {
            preferencesMap.put(key, value);
        }
    }

    public void putAll(KeyValue<?>... pairs) {
        for (KeyValue<?> pair : pairs) {
            putPair(pair);
        }
    }

    private <T> void putPair(KeyValue<T> pair) {
        set(pair.getKey(), pair.getValue());
    }
}
