package com.obrivio.impl.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The overlay windows the SDK shows over other apps, by key. The layout params start as an
 * overlay window (TYPE_PHONE); callers set size, dim and gravity.
 */
public final class AdOverlay {
    /**
     * Overlay modes.
     */
    public static final class Flags {
        public static final int DEFAULT_MODE = 0;
    }

    private static AdOverlay instance;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public Map views = new HashMap();
    public ViewGroup currentView;

    private AdOverlay(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Every caller gets this same params object, so settings made for one window stay on it.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_PHONE);
        // The translucent format lets transparent parts of a window show what lies below.
        layoutParams.format = PixelFormat.TRANSLUCENT;
    }

    public static synchronized AdOverlay getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to an activity.
            instance = new AdOverlay(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Removes every overlay window.
     */
    public void removeAll() {
        for (Iterator it = views.values().iterator(); it.hasNext(); ) {
            // Removing a view that is not attached throws. The exception is caught so the
            // remaining views are still removed.
            try {
                windowManager.removeView((View) it.next());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The map is cleared even for views whose removal failed.
        views.clear();
        currentView = null;
    }
}
