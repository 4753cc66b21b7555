/*
 * Static helpers for converting sizes, colouring and measuring the system bars, and locating the
 * sidebar's cache files. News.txt is written by NewsLoadTask. Its age decides whether
 * isCacheExpired asks for a fresh fetch.
 */
package com.welrovan.sidebar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Sizes, system bars, and the sidebar's cache files (the news reply). */
public final class DensityUtils {
    /** How long a cached news reply is used before it is fetched again. */
    static final long CACHE_MILLIS = 60 * 60 * 1000L;

    private DensityUtils() {
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 1 dp at density 2.625 gives 2.625,
     * which becomes 3 instead of 2.
     */
    public static int dpToPx(float dp, DisplayMetrics metrics) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics) + 0.5F);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
        // the flag is set first.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setWindowColor(Activity activity, int color) {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(color));
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the platform has no such resource, and then the answer is
        // false.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    private static int systemDimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        // A dimension the platform does not define counts as 0 pixels.
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }

    public static File cacheFile(String name) {
        // Cache files live under launcher/cache on external storage. mkdirs does nothing when the
        // folder already exists.
        File dir = new File(Environment.getExternalStorageDirectory(), "launcher/cache");
        dir.mkdirs();
        return new File(dir, name);
    }

    /** The contents of a cache file, or null when there is none. */
    public static String readFile(String name) throws IOException {
        File file = cacheFile(name);
        // The whole file is read as UTF-8, the same encoding NewsLoadTask writes.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    public static boolean isCacheExpired(Context context) {
        // lastModified is 0 for a missing file, so no cache always counts as expired. A file
        // written 30 minutes ago gives 1,800,000 ms, under the 3,600,000 limit, so it is not
        // expired.
        return System.currentTimeMillis() - cacheFile("News.txt").lastModified() > CACHE_MILLIS;
    }
}
