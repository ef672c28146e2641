/*
 * Closes a stream or other Closeable, ignoring null and any IOException from close.
 */
package com.sina.weibo.wcff.utils;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtils {
    private IOUtils() {
    }

    /** Closes, ignoring null and any failure. */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        // Only IOException is swallowed; a RuntimeException thrown by close still propagates.
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
