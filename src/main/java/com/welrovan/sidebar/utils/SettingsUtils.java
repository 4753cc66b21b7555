/*
 * Reads touch feedback and screen brightness values from system settings through the caller's
 * content resolver, and fires a short vibration; every method is static and the class holds no
 * state.
 */
package com.welrovan.sidebar.utils;

import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;

/** The system's touch feedback and screen brightness settings. */
public final class SettingsUtils {
    private SettingsUtils() {
    }

    public static boolean isFeedbackEnabled(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1;
    }

    public static void performFeedback(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
    }

    public static boolean isAutoBrightness(Context context) {
        // An absent mode setting counts as manual, so the result is then false.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    /** The screen brightness in percent. */
    public static int getBrightness(Context context) {
        // Scales the 0 to 255 system value to percent with integer division, so 128 gives 12800 /
        // 255 = 50; a missing setting falls back to 255, which gives 100.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) * 100 / 255;
    }
}
