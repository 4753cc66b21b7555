package com.example.search.adapter;

import android.content.Context;

import java.util.ArrayList;

/** The recently used apps, shown and started like the search results. */
public final class RecentAppsAdapter extends SearchResultAdapter {

    public RecentAppsAdapter(Context context, ArrayList apps) {
        // Swaps the argument order to match SearchResultAdapter's constructor.
        super(apps, context);
    }
}
