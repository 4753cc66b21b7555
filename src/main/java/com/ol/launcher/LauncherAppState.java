package com.ol.launcher;

import android.content.Context;

/**
 * Process-wide launcher state. The application context must be set before the first getInstance.
 */
public class LauncherAppState {
    private static Context sContext;
    private static LauncherAppState INSTANCE;

    private final Context mContext;

    private LauncherAppState() {
        if (sContext == null) {
            throw new IllegalStateException("LauncherAppState inited before app context set");
        }
        mContext = sContext;
    }

    public static void setApplicationContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static LauncherAppState getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LauncherAppState();
        }
        return INSTANCE;
    }

    public Context getContext() {
        return mContext;
    }

    public void onTerminate() {
    }
}
