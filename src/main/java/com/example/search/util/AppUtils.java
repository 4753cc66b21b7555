package com.example.search.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.welrovan.sidebar.utils.DensityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * The search page's helpers: links, the status bar colour and the cache files of its data,
 * kept where the sidebar keeps News.txt (DensityUtils).
 */
public final class AppUtils {
    /** Default-prefs name of the hot words' fetch time, as SearchActivity.saveTimestamp writes it. */
    public static final String HOT_WORDS_TIME = "hotwords_time";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
     */
    private static final long HOT_WORDS_FRESH_MS = 24L * 60 * 60 * 1000;

    private AppUtils() {
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Lets a non-Activity context start the browser; with no app to open the link, the failure
        // is only logged.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void applyThemeColor(Activity activity, int color) {
        DensityUtils.setStatusBarColor(activity, color);
    }

    public static File cacheFile(String name) {
        return DensityUtils.cacheFile(name);
    }

    /** The cached content, or "" when there is none or it cannot be read. */
    public static String readCacheFile(String name) {
        try {
            String content = DensityUtils.readFile(name);
            return content == null ? "" : content;
        } catch (IOException e) {
            return "";
        }
    }

    public static void writeCacheFile(String name, String content) {
        try {
            // Replaces the file's whole content; an IOException is logged and not passed on.
            OutputStream out = new FileOutputStream(cacheFile(name));
            try {
                // Always UTF-8, whatever the platform default.
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Hot words are fetched again a day after the last fetch. */
    public static boolean shouldRefreshHotWords(Context context) {
        String time = PreferenceManager.getDefaultSharedPreferences(context).getString(HOT_WORDS_TIME, null);
        // Never fetched, or the key removed, means fetch now.
        if (time == null) {
            return true;
        }
        try {
            // The stored time must use this exact pattern; a fetch at 08:00:00 is due again from
            // 08:00:00 the next day.
            long fetched = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
            return System.currentTimeMillis() - fetched >= HOT_WORDS_FRESH_MS;
        } catch (ParseException e) {
            // An unreadable time counts as expired, so it cannot block fetching for good.
            return true;
        }
    }

    /** News are fetched again when the sidebar would fetch them: News.txt older than an hour. */
    public static boolean shouldRefreshNews(Context context) {
        return DensityUtils.isCacheExpired(context);
    }
}
