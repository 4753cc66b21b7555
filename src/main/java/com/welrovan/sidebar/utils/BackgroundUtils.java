package com.welrovan.sidebar.utils;

import android.content.Context;
import android.view.View;

/**
 * Lets the home screen's wallpaper show behind a sidebar view: the launcher's window shows the
 * system wallpaper, so the view gets only a light shade over it, which keeps white text readable.
 */
public final class BackgroundUtils {
    /**
     * Alpha 0x40 is 64 of 255, about 25% black over the wallpaper.
     */
    static final int WALLPAPER_SHADE = 0x40000000;

    private BackgroundUtils() {
    }

    public static void applyBackground(Context context, View view) {
        view.setBackgroundColor(WALLPAPER_SHADE);
    }
}
