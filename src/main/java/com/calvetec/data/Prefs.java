/*
 * Wraps one private SharedPreferences file for the battery saver's int, long and string values.
 * Each getter passes the caller's default through, so a missing key yields that default. Each
 * setter opens an editor and commits it, which writes synchronously, so a later read anywhere in
 * the app sees the new value.
 */
package com.calvetec.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The battery saver's stored values (battery level, temperature, minutes per percent, the clean
 * and advanced bonuses, the last clean), in one preferences file.
 */
public final class Prefs {
    private static final String FILE = "battery_data";

    /**
     * Looked up on every call rather than cached; Android hands back the same instance for the
     * same file name.
     */
    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int def) {
        return get(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String key, long def) {
        return get(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        get(context).edit().putLong(key, value).commit();
    }

    public static String getString(Context context, String key, String def) {
        return get(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).commit();
    }
}
