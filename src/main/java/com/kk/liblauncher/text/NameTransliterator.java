package com.kk.liblauncher.text;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * Writes app names in Latin letters, so that "地图" can be found by typing "di tu" or "dt".
 * Where the platform has no transliterator (before API 29) names stay as they are.
 */
public final class NameTransliterator {
    private static NameTransliterator instance;
    private final Transliterator transliterator;

    private NameTransliterator() {
        // android.icu.text.Transliterator exists only from API 29. The rule turns any script into
        // Latin and then drops accents, e.g. "地图" to "dì tú" to "di tu".
        transliterator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? Transliterator.getInstance("Any-Latin; Latin-ASCII") : null;
    }

    public static synchronized NameTransliterator getInstance() {
        if (instance == null) {
            instance = new NameTransliterator();
        }
        return instance;
    }

    public String transliterate(String name) {
        // A null name is returned as null.
        if (transliterator == null || name == null) {
            return name;
        }
        return transliterator.transliterate(name);
    }
}
