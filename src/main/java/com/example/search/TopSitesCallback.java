/*
 * Parses a top sites reply as a JSON string array; only when at least one site comes out does it
 * cache the raw reply and post the list to the UI thread.
 */
package com.example.search;

import android.text.TextUtils;

import com.example.search.util.AppUtils;
import com.example.search.util.DataParser;
import com.ol.http.ResponseCallback;

import java.util.List;

/** The reply to the top sites request: kept in TopSites.txt, then shown. */
final class TopSitesCallback implements ResponseCallback {
    final SearchActivity activity;

    TopSitesCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        List sites = TextUtils.isEmpty(response) ? null : DataParser.parseTopSites(response);
        // An empty or unparsable reply returns here, so the cache file and the grid keep their old
        // sites.
        if (sites == null || sites.isEmpty()) {
            return;
        }
        AppUtils.writeCacheFile("TopSites.txt", response);
        activity.runOnUiThread(new TopSitesReadyTask(activity, sites));
    }
}
