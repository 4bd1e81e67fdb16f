package com.brirebex.smarthome.base.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a map in insertion order: new MapBuilder<K, V>().put(k, v).put(...).map
 */
public final class MapBuilder<K, V> {

    public final Map<K, V> map = new LinkedHashMap<>();

    public MapBuilder<K, V> put(K key, V value) {
        map.put(key, value);
        return this;
    }
}
