/*
 * Every broadcast this receiver gets refreshes the home fragment if it is attached, but only
 * ACTION_BATTERY_CHANGED updates the stored values. The level is scaled to a percent. Minutes per
 * percent are measured only across a drop while unplugged, timed from when the previous level was
 * stored.
 */
package com.calvetec.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.calvetec.data.Prefs;

/**
 * Refreshes the home screen after a clean, and stores what the battery broadcast tells: the level,
 * the temperature and, from the time the last percent took while unplugged, the minutes per
 * percent.
 */
final class BatteryStatusReceiver extends BroadcastReceiver {
    final HomeFragment fragment;

    BatteryStatusReceiver(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Level 37 at scale 50 gives 74; a scale of zero or below counts as 100.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
            // -1 when nothing is stored, so the first broadcast always differs and stores a level.
            int oldLevel = Prefs.getInt(context, "battery_level", -1);
            long now = System.currentTimeMillis();
            if (level != oldLevel) {
                long since = Prefs.getLong(context, "battery_level_time", 0L);
                boolean unplugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == 0;
                if (unplugged && since > 0 && level < oldLevel) {
                    // 90 whole minutes across a drop from 80 to 77 gives 90 / 3 = 30; a result
                    // under one minute is not stored.
                    long minutesPerPercent = (now - since) / 60000L / (oldLevel - level);
                    if (minutesPerPercent > 0) {
                        Prefs.putLong(context, "battery_lifetime", minutesPerPercent);
                    }
                }
                Prefs.putLong(context, "battery_level_time", now);
                Prefs.putInt(context, "battery_level", level);
            }
            // The extra is in tenths of a degree, so 365 is stored as 36.
            Prefs.putInt(context, "battery_temperature", intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10);
        }
        if (fragment.isAdded()) {
            fragment.updateBatteryInfo(context);
        }
    }
}
