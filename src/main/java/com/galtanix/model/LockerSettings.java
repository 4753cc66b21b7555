package com.galtanix.model;

import android.content.Context;

/**
 * Settings of the charging lock screen.
 */
public final class LockerSettings {

    private LockerSettings() {
    }

    /** The remote config's lock-screen flag (&lt;pkg&gt;.lockScreen / is_enable_lock_screen). */
    public static boolean isLockerEnabled(Context context) {
        // The same preference that ChargingUtils.isDiyChargeValid reads. It is off when never
        // written.
        return context.getSharedPreferences(context.getPackageName() + ".lockScreen", Context.MODE_PRIVATE)
                .getBoolean("is_enable_lock_screen", false);
    }
}
