package com.ol.launcher.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The drawer's "most used" order: launch counts per flattened component name, kept in the
 * preferences file "drawer_sort_by_favorite".
 */
public final class DrawerSortByFavoriteManager {
    private static DrawerSortByFavoriteManager sInstance;
    private final SharedPreferences mPrefs;

    private DrawerSortByFavoriteManager(Context context) {
        // The application context is kept, so the single instance holds no activity.
        mPrefs = context.getApplicationContext().getSharedPreferences("drawer_sort_by_favorite", Context.MODE_PRIVATE);
    }

    public static DrawerSortByFavoriteManager getInstance(Context context) {
        // Created on the first call; the contexts of later calls are ignored.
        if (sInstance == null) {
            sInstance = new DrawerSortByFavoriteManager(context);
        }
        return sInstance;
    }

    /** Counts one launch of the component. */
    public void addLaunch(ComponentName component) {
        String key = component.flattenToString();
        // A component never launched starts at 0, so its first launch stores 1.
        mPrefs.edit().putInt(key, mPrefs.getInt(key, 0) + 1).apply();
    }

    /** Flattened component names, least launched first: the most used are read from the end. */
    public List<String> getSortFavoriteList() {
        final Map<String, ?> counts = mPrefs.getAll();
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, ?> e : counts.entrySet()) {
            // Only int values count as launch counts; other entries of the file are skipped.
            if (e.getValue() instanceof Integer) {
                list.add(e.getKey());
            }
        }
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Ascending by count. The sort is stable, so equal counts keep the map's iteration
                // order.
                return (Integer) counts.get(a) - (Integer) counts.get(b);
            }
        });
        return list;
    }
}
