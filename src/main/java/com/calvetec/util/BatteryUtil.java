/*
 * Reads four display and feedback values from Settings.System, each with a default for when the
 * setting is absent.
 */
package com.calvetec.util;

import android.content.Context;
import android.provider.Settings;

/** Reads the system's display settings that the custom power mode starts from. */
public final class BatteryUtil {
    private BatteryUtil() {
    }

    public static boolean isAutoBrightness(Context context) {
        // A missing mode counts as manual, so this returns false.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    /** The manual brightness (0 to 255) as a percent. */
    public static int getBrightnessPercent(Context context) {
        int value = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        // For example, 128 × 100 / 255 = 50.2 rounds to 50; the default of 255 gives 100.
        return Math.round(value * 100f / 255f);
    }

    public static long getScreenTimeout(Context context) {
        // The value is in milliseconds, with 30000 (30 s) when it is unset.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
    }

    public static boolean isHapticFeedbackEnabled(Context context) {
        // An unset value reads as 0, which means off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0;
    }
}
