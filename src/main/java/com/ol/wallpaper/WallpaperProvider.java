/*
 * Lists the four wallpaper choices as WallpaperItem objects, whose type constants tell a tap
 * handler which action to run.
 */
package com.ol.wallpaper;

import android.content.Context;

import com.ol.launcher.LauncherAppState;
import com.welrovan.ol.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallpapers edit mode offers, in the order they are shown.
 */
public class WallpaperProvider {
    public static final int TYPE_SYSTEM = 48;
    public static final int TYPE_SYSTEM_LIST = 49;
    public static final int TYPE_KK_COLOR = 50;
    public static final int TYPE_TRANSPARENT_LIVE = 54;

    /**
     * A fresh list is built on each call, and names are resolved through the app-state context, so
     * they follow the current locale. The order is: system, apps, colour, transparent.
     */
    public static List<WallpaperItem> getWallpapers() {
        // LauncherAppState must already be set up, because its context supplies the strings.
        Context context = LauncherAppState.getInstance().getContext();
        List<WallpaperItem> wallpapers = new ArrayList<WallpaperItem>();
        wallpapers.add(new WallpaperItem(TYPE_SYSTEM, R.drawable.wallpaper_preview_system,
                context.getString(R.string.wallpaper_system)));
        wallpapers.add(new WallpaperItem(TYPE_SYSTEM_LIST, R.drawable.wallpaper_preview_apps,
                context.getString(R.string.wallpaper_apps)));
        wallpapers.add(new WallpaperItem(TYPE_KK_COLOR, R.drawable.wallpaper_preview_color,
                context.getString(R.string.wallpaper_color)));
        wallpapers.add(new WallpaperItem(TYPE_TRANSPARENT_LIVE, R.drawable.wallpaper_preview_transparent,
                context.getString(R.string.wallpaper_transparent)));
        return wallpapers;
    }
}
