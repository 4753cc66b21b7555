package com.galtanix.core;

import android.content.Context;

/** Frees what a closed screen leaves behind. */
public final class CleanUtils {
    private CleanUtils() {
    }

    public static void clean(Context context) {
        // Only a hint to the runtime. The context is not used.
        System.gc();
    }
}
