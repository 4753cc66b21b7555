package com.galtanix.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Charging helpers.
 */
public final class ChargingUtils {

    private ChargingUtils() {
    }

    /**
     * The DIY charging screen may open: the remote config has enabled the charging lock screen
     * (&lt;pkg&gt;.lockScreen / is_enable_lock_screen) and the user has not hidden the charging
     * screen (charging_screen_show_flag).
     */
    public static boolean isDiyChargeValid(Context context) {
        // The lock screen defaults to off when the config never wrote it, and the show flag
        // defaults to on.
        boolean enabled = context.getSharedPreferences(context.getPackageName() + ".lockScreen", Context.MODE_PRIVATE)
                .getBoolean("is_enable_lock_screen", false);
        boolean shown = context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE)
                .getBoolean("charging_screen_show_flag", true);
        return enabled && shown;
    }

    /** The last battery broadcast, null when there is none. */
    public static Intent getBatteryStatus(Context context) {
        // A null receiver registers nothing and only returns the sticky battery intent.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** Charging or full while plugged in. */
    public static boolean isCharging(Intent batteryStatus) {
        if (batteryStatus == null) {
            return false;
        }
        // A missing extra gives -1, which matches neither status, so the result is false.
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // FULL counts as charging, so a full battery on the charger keeps the screen open.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /** Battery level in percent, -1 when unknown. */
    public static int getBatteryLevel(Intent batteryStatus) {
        if (batteryStatus == null) {
            return -1;
        }
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Level 45 of scale 50 gives 90, with integer division rounding down. A missing level or a
        // scale of 0 or less gives -1.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }
}
