package com.calvetec.data;

import com.calvetec.config.BrightnessLevel;
import com.calvetec.config.Schedule;

import java.io.Serializable;

/**
 * What a power mode sets: brightness, screen timeout and five switches, in this order: vibrate,
 * Wi-Fi, Bluetooth, sync, haptic feedback (ids flag1 to flag5 in the layouts).
 */
public class ModeSettings implements Serializable {
    /**
     * Defaults: AUTO brightness, SEC_30 timeout, and all five switches false. BrightnessLevel and
     * Schedule must be Serializable, or serializing a Mode fails.
     */
    private BrightnessLevel brightness = BrightnessLevel.AUTO;
    private Schedule schedule = Schedule.SEC_30;
    private boolean vibrate;
    private boolean wifiOn;
    private boolean bluetoothOn;
    private boolean syncOn;
    private boolean hapticFeedbackOn;

    public BrightnessLevel getBrightness() {
        return brightness;
    }

    public void setBrightness(BrightnessLevel brightness) {
        this.brightness = brightness;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    /**
     * Despite its name, this sets the same field that getSchedule returns.
     */
    public void setScreenTimeout(Schedule schedule) {
        this.schedule = schedule;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean on) {
        vibrate = on;
    }

    public boolean isWifiOn() {
        return wifiOn;
    }

    public void setWifiOn(boolean on) {
        wifiOn = on;
    }

    public boolean isBluetoothOn() {
        return bluetoothOn;
    }

    public void setBluetoothOn(boolean on) {
        bluetoothOn = on;
    }

    public boolean isSyncOn() {
        return syncOn;
    }

    public void setSyncOn(boolean on) {
        syncOn = on;
    }

    public boolean isHapticFeedbackOn() {
        return hapticFeedbackOn;
    }

    public void setHapticFeedbackOn(boolean on) {
        hapticFeedbackOn = on;
    }
}
