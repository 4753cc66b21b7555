/*
 * Receives the scheduler's alarm broadcast and calls onRefresh on every registered listener. The
 * receiver is registered without a handler, so this runs on the main thread.
 */
package com.obrivio.impl.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Set;

final class RefreshReceiver extends BroadcastReceiver {

    private RefreshScheduler scheduler;

    RefreshReceiver(RefreshScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Other actions are ignored, although the filter admits only refreshAction.
        if (RefreshScheduler.refreshAction.equals(action)) {
            for (RefreshListener listener : (Set<RefreshListener>) scheduler.listeners) {
                listener.onRefresh();
            }
        }

    }
}
