/*
 * Builds a search URL for the tapped hot word with the stored engine choice and opens it.
 */
package com.example.search;

import android.content.Context;
import android.net.Uri;

import com.example.search.adapter.HotWordsAdapter;
import com.example.search.util.AppUtils;

/** Opens the tapped hot word's search with the chosen engine. */
final class HotWordClickListener implements HotWordsAdapter.OnItemClickListener {
    final SearchActivity activity;

    HotWordClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes visibleHotWords, and the word is URL-encoded so spaces or
        // ampersands can't break the query; for example "a b" becomes "a%20b".
        String word = Uri.encode(String.valueOf(activity.visibleHotWords.get(position)));
        // The default is google when nothing is stored, and any value other than bing or yahoo
        // also falls to google.
        String engine = activity.getSharedPreferences("engine_style", Context.MODE_PRIVATE).getString("engine_style", "google");
        if (engine.equals("bing")) {
            AppUtils.openUrl(activity, "http://bing.com/search?q=" + word);
        } else if (engine.equals("yahoo")) {
            AppUtils.openUrl(activity, "https://search.yahoo.com/search?p=" + word);
        } else {
            AppUtils.openUrl(activity, "http://www.google.com/search?q=" + word);
        }
    }
}
