/*
 * Opens the link of the story captured when the row was bound, by sending a VIEW intent to
 * whatever app handles that URI.
 */
package com.welrovan.sidebar.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welrovan.sidebar.NewsItem;

/** A news row opens its story's link. */
final class NewsClickListener implements View.OnClickListener {
    final SidebarAdapter adapter;
    final NewsItem item;

    NewsClickListener(SidebarAdapter adapter, NewsItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // NEW_TASK allows the start from the adapter's context, which need not be an Activity.
        adapter.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
