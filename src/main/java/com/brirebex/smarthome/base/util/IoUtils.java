package com.brirebex.smarthome.base.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * IO 工具。
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Closes, ignoring null and any IOException.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
