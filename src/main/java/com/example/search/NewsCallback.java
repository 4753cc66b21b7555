/*
 * Parses the news reply for the activity's country, caches the raw text in News.txt only after it
 * parsed, and sets the activity's items on the UI thread.
 */
package com.example.search;

import android.text.TextUtils;

import com.example.search.util.AppUtils;
import com.welrovan.sidebar.utils.NewsParser;
import com.ol.http.ResponseCallback;

import java.util.List;

/** The reply to the news request: kept in News.txt, then shown. */
final class NewsCallback implements ResponseCallback {
    final SearchActivity activity;

    NewsCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                final List items = NewsParser.parse(response, activity.countryParams.getString("country"));
                // Written after the parse, so a reply that throws while parsing never replaces the
                // cache.
                AppUtils.writeCacheFile("News.txt", response);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.newsItems = items;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Called even for an empty or failed reply, so the UI update is never skipped.
        activity.postUiUpdate();
    }
}
