package com.ol.widget.clock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

/**
 * The clock widgets' setting: the app a tap on a clock opens. Unset, it is the system's clock
 * (its alarms screen).
 */
public final class ClockSettings {
    static final String PREF_NAME = "clock_settings";
    static final String KEY_CLOCK_APP = "clock_app";

    private ClockSettings() {
    }

    public static Intent getClockIntent(Context context) {
        // The app is stored as a flattened ComponentName string; null means none was chosen.
        String app = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_CLOCK_APP, null);
        Intent intent;
        if (app == null) {
            intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(ComponentName.unflattenFromString(app));
        }
        // NEW_TASK is needed because callers pass a view's context, which need not be an Activity.
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The app a tap opens; null for the system's clock. */
    public static void setClockApp(Context context, ComponentName app) {
        // commit writes synchronously, so the choice is stored before the broadcast that follows
        // it is sent.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_CLOCK_APP, app == null ? null : app.flattenToString()).commit();
    }
}
