/*
 * Writes a ModeSettings to the device and to preferences. apply first writes the display and
 * haptic values through Settings.System, then sets the ringer, Wi-Fi, Bluetooth and master sync
 * through their managers. A SecurityException in the first block skips its remaining writes but
 * not the steps after it. saveSettings stores the same values under fixed keys.
 */
package com.calvetec.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.calvetec.config.BrightnessLevel;
import com.calvetec.data.ModeSettings;

/** Puts a power mode into effect on the device, and stores a mode's settings. */
public final class ModeApplier {
    private ModeApplier() {
    }

    /** Writes brightness, timeout, ringer, Wi-Fi, Bluetooth, sync and haptic feedback. */
    public static void apply(Context context, ModeSettings settings) {
        ContentResolver resolver = context.getContentResolver();
        try {
            // AUTO sets only the mode, so the stored manual brightness stays as it was.
            if (settings.getBrightness() == BrightnessLevel.AUTO) {
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            } else {
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                // Converts a percent to 0–255 with integer division: 50% gives 12750 / 100 = 127,
                // and 100% gives 255.
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS,
                        settings.getBrightness().getPercent() * 255 / 100);
            }
            // The setting is an int of milliseconds, so the long duration is narrowed here.
            Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT,
                    (int) settings.getSchedule().getDurationMillis());
            Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, settings.isHapticFeedbackOn() ? 1 : 0);
        } catch (SecurityException e) {
            // WRITE_SETTINGS not granted: the switches below still apply
        }
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Turning vibrate off only undoes vibrate mode: a silent ringer stays silent.
        if (settings.isVibrate()) {
            audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        } else if (audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            wifi.setWifiEnabled(settings.isWifiOn());
        }
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetooth = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        // A device without Bluetooth gives a null adapter, and that step is skipped.
        if (bluetooth != null) {
            try {
                if (settings.isBluetoothOn()) {
                    bluetooth.enable();
                } else {
                    bluetooth.disable();
                }
            } catch (SecurityException e) {
                // BLUETOOTH_ADMIN not granted
            }
        }
        // Master sync is device-wide and covers every account, not just this app.
        ContentResolver.setMasterSyncAutomatically(settings.isSyncOn());
    }

    /** Stores the settings under the custom mode's keys in "battery_pref" and commits them. */
    public static void saveSettings(ModeSettings settings, SharedPreferences.Editor editor) {
        // Brightness is stored as a percent, not the 0–255 value apply writes. commit writes the
        // values to disk before returning.
        editor.putInt("screen_brightness", settings.getBrightness().getPercent())
                .putLong("screen_timeout", settings.getSchedule().getDurationMillis())
                .putBoolean("is_vibrate", settings.isVibrate())
                .putBoolean("is_wifi_on", settings.isWifiOn())
                .putBoolean("is_bluetooth_on", settings.isBluetoothOn())
                .putBoolean("is_sync_on", settings.isSyncOn())
                .putBoolean("is_haptic_feedback_on", settings.isHapticFeedbackOn())
                .commit();
    }
}
