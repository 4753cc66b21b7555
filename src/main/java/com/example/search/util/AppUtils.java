package com.example.search.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * The search page's helpers: links, the status bar colour and the cache files of its data on
 * the external storage, each with the time it was fetched.
 */
public final class AppUtils {
    /** Default-prefs name of the hot words' fetch time, as SearchActivity.saveTimestamp writes it. */
    public static final String HOT_WORDS_TIME = "hotwords_time";
    private static final long HOT_WORDS_FRESH_MS = 24L * 60 * 60 * 1000;
    private static final long NEWS_FRESH_MS = 60L * 60 * 1000;

    private AppUtils() {
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void applyThemeColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static File cacheFile(String name) {
        return new File(Environment.getExternalStorageDirectory(), "launcher/cache/" + name);
    }

    /** The cached content, or "" when there is none or it cannot be read. */
    public static String readCacheFile(String name) {
        File file = cacheFile(name);
        if (!file.isFile()) {
            return "";
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }

    public static void writeCacheFile(String name, String content) {
        File file = cacheFile(name);
        file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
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
        return isOlderThan(context, HOT_WORDS_TIME, HOT_WORDS_FRESH_MS);
    }

    /** News are fetched again an hour after News.txt was written (the sidebar reads it too). */
    public static boolean shouldRefreshNews(Context context) {
        return System.currentTimeMillis() - cacheFile("News.txt").lastModified() > NEWS_FRESH_MS;
    }

    private static boolean isOlderThan(Context context, String name, long age) {
        String time = PreferenceManager.getDefaultSharedPreferences(context).getString(name, null);
        if (time == null) {
            return true;
        }
        try {
            long fetched = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
            return System.currentTimeMillis() - fetched >= age;
        } catch (ParseException e) {
            return true;
        }
    }
}
