/*
 * Maps a tapped grid position to the entry at that index in the activity's topSites and opens its
 * string form through AppUtils.openUrl.
 */
package com.example.search;

import com.example.search.adapter.TopSitesAdapter;
import com.example.search.util.AppUtils;

/** Opens the tapped top site. */
final class TopSiteClickListener implements TopSitesAdapter.OnItemClickListener {
    final SearchActivity activity;

    TopSiteClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        AppUtils.openUrl(activity, String.valueOf(activity.topSites.get(position)));
    }
}
