/*
 * Starts the launcher's battery activity by class name when the battery card is clicked.
 */
package com.welrovan.sidebar.adapter;

import android.content.Intent;
import android.view.View;

import com.ol.launcher.Launcher;

/** The battery card opens the battery saver. */
final class BatteryClickListener implements View.OnClickListener {
    final SidebarAdapter adapter;

    BatteryClickListener(SidebarAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // NEW_TASK is needed in case the adapter's context is not an Activity, since starting an
        // activity from any other context requires it.
        adapter.context.startActivity(new Intent().setClassName(adapter.context, Launcher.BATTERY_HOME_ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
