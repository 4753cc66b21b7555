/*
 * Opens the system app-details screen of the app behind a cache row. The row is found by its group
 * and child position in the adapter's children lists.
 */
package com.calvetec.model;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import java.util.List;
import java.util.Map;

/** A tap on an app's cache row opens the app's system details, where its cache can be cleared. */
final class CacheRowClickListener implements View.OnClickListener {
    final CleanupAdapter adapter;
    final int group;
    final int child;

    CacheRowClickListener(CleanupAdapter adapter, int group, int child) {
        this.adapter = adapter;
        this.group = group;
        this.child = child;
    }

    @Override
    public void onClick(View v) {
        // Each child row is a map whose "cache" key holds the CacheItem. That item needs an
        // AppItem set through setCacheRecord, because its package name builds the uri.
        CacheItem item = (CacheItem) ((Map) ((List) adapter.children.get(group)).get(child)).get("cache");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", item.getAppInfo().packageName, null));
        // This flag lets the activity start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.context.startActivity(intent);
    }
}
