/*
 * Parses the hot words response. A usable result is cached raw in HotWord.txt, its fetch time is
 * recorded, and the words are handed to the main thread for display.
 */
package com.example.search;

import android.text.TextUtils;

import com.example.search.util.AppUtils;
import com.example.search.util.DataParser;
import com.ol.http.ResponseCallback;

import java.util.List;

/** The reply to the hot words request: kept in HotWord.txt with its time, then shown. */
final class HotWordsCallback implements ResponseCallback {
    final SearchActivity activity;

    HotWordsCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        List words = TextUtils.isEmpty(response) ? null : DataParser.parseHotWords(response);
        // An empty response, a failed parse or an empty list skips the cache and timestamp writes
        // and only calls postUiUpdate.
        if (words == null || words.isEmpty()) {
            activity.postUiUpdate();
            return;
        }
        AppUtils.writeCacheFile("HotWord.txt", response);
        activity.saveTimestamp(AppUtils.HOT_WORDS_TIME);
        // The view update runs through runOnUiThread, with the new words passed to
        // HotWordsReadyTask.
        activity.runOnUiThread(new HotWordsReadyTask(activity, words));
    }
}
