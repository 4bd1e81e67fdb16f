package com.hzy.tvmao.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the Kookong (tvmao) IR code library: the library's key-value store, kept in memory. */
public final class DataStoreUtil {

    private static final DataStoreUtil INSTANCE = new DataStoreUtil();

    private final Map<String, String> values = new ConcurrentHashMap<>();

    private DataStoreUtil() {
    }

    public static DataStoreUtil i() {
        return INSTANCE;
    }

    public String getString(String key, String defValue) {
        String value = values.get(key);
        return value != null ? value : defValue;
    }

    public void putString(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
