package com.example.search;

import android.text.TextUtils;

import com.example.search.util.AppUtils;
import com.example.search.util.DataParser;
import com.ol.http.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The reply to the line-of-the-day request: kept in OneWord.txt with today's date as downTime,
 * then shown. Without a reply the cached line is shown.
 */
final class SentenceCallback implements ResponseCallback {
    final SearchActivity activity;
    final String cached;

    SentenceCallback(SearchActivity activity, String cached) {
        this.activity = activity;
        this.cached = cached;
    }

    @Override
    public void onResponse(String response) {
        String text = cached;
        // A blank reply counts as none: OneWord.txt and downTime stay as they were, and the cached
        // line is shown.
        if (!TextUtils.isEmpty(response) && DataParser.parseSentence(response) != null) {
            AppUtils.writeCacheFile("OneWord.txt", response);
            // downTime keeps only the day, as yyyy-MM-dd in the device's time zone.
            activity.prefs.edit().putString("downTime",
                    new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()))).commit();
            text = response;
        }
        // Null when neither the reply nor the cache has text.
        activity.runOnUiThread(new SentenceUpdateTask(activity, DataParser.parseSentence(text)));
    }
}
