package com.example.search.util;

import android.text.TextUtils;

import com.example.search.model.Sentence;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the search page's data as the server sends and the cache keeps it: the line of the day
 * as plain text, hot words and top sites as JSON arrays of strings (a top site is its URL).
 */
public final class DataParser {

    private DataParser() {
    }

    /** The line of the day, or null when there is none. */
    public static Sentence parseSentence(String text) {
        // Null, empty or whitespace-only text counts as no line.
        if (text == null || TextUtils.isEmpty(text.trim())) {
            return null;
        }
        return new Sentence(text.trim());
    }

    public static List parseHotWords(String json) {
        return parseStrings(json);
    }

    public static List parseTopSites(String json) {
        return parseStrings(json);
    }

    private static List parseStrings(String json) {
        List list = new ArrayList();
        try {
            // Anything but a JSON array, such as an object or "", is logged and gives an empty
            // list, never null.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Non-string items become their text, so 5 becomes "5"; empty strings are dropped.
                String s = array.optString(i);
                if (!TextUtils.isEmpty(s)) {
                    list.add(s);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
