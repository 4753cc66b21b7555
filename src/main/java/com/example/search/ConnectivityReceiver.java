/*
 * Reacts to connectivity broadcasts. When the activity has been initialized and an active network
 * is connected, it asks the activity to schedule a reload.
 */
package com.example.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Loads the page's data again when the device is back online. */
final class ConnectivityReceiver extends BroadcastReceiver {
    final SearchActivity activity;

    ConnectivityReceiver(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Broadcasts before setup are skipped, and broadcasts reporting no connection do nothing.
        if (activity.initialized && info != null && info.isConnected()) {
            activity.scheduleLoad();
        }
    }
}
