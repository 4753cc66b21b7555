package com.ol.launcher.theme.store;

/** State of the applied theme shared by the store's tabs. */
final class ThemeData {
    /** Set when applying a theme changed the wallpaper. */
    static boolean sWallpaperChanged = false;

    private ThemeData() {
    }

    static void setWallpaperChanged(boolean changed) {
        // Static, so the flag lasts as long as the process.
        sWallpaperChanged = changed;
    }
}
