/*
 * Stores a new site list on the activity when one is given, then rebinds the adapter to the
 * activity's topSites.
 */
package com.example.search;

import java.util.List;

/** Hands the top sites to their grid. */
final class TopSitesReadyTask implements Runnable {
    final SearchActivity activity;
    final List sites;

    /**
     * With no list, run only rebinds the adapter to the sites the activity already holds.
     */
    TopSitesReadyTask(SearchActivity activity) {
        this(activity, null);
    }

    TopSitesReadyTask(SearchActivity activity, List sites) {
        this.activity = activity;
        this.sites = sites;
    }

    @Override
    public void run() {
        if (sites != null) {
            activity.topSites = sites;
        }
        activity.topSitesAdapter.setData(activity.topSites);
        activity.topSitesAdapter.notifyDataSetChanged();
    }
}
