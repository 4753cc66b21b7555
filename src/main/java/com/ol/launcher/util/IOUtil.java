/*
 * Closes any Closeable without throwing, and skips null, for use in finally blocks.
 */
package com.ol.launcher.util;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public final class IOUtil {

    private IOUtil() {
    }

    /** Closes quietly; null is allowed. */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // Exceptions from close are dropped.
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
