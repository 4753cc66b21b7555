/*
 * Shows a mode's name, brightness, schedule and five on/off flags in an AlertDialog, with cancel
 * and apply buttons. The mode comes from static fields set by setModeInfo rather than from
 * arguments, and onResume copies them into the views. getInstance hands out one shared object
 * until onDestroy releases it. The apply listener calls saveModeStats and sendApplyBroadcast, and
 * getModeName reads the broadcast's "extra_mode_name" extra.
 */
package com.calvetec.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvetec.battery.Ids;
import com.calvetec.battery.Layouts;
import com.calvetec.battery.Strings;
import com.calvetec.data.ModeSettings;
import com.calvetec.stats.ModeStats;

/**
 * Dialog showing a mode's settings, with buttons to cancel or apply the mode.
 */
public final class ModeDetailDialog extends DialogFragment {
    /**
     * Shared dialog object, set lazily by getInstance.
     */
    private static ModeDetailDialog instance;

    TextView nameView;
    TextView levelView;
    TextView scheduleView;
    TextView vibrateView;
    TextView wifiView;
    TextView bluetoothView;
    TextView syncView;
    TextView hapticFeedbackView;
    TextView cancelView;
    TextView applyView;

    /**
     * These are static, so they hold whatever the last setModeInfo call passed, whichever dialog
     * object reads them; onResume and the apply listener both use them.
     */
    static String modeName;
    static ModeSettings modeSettings;
    static int modeId;

    /**
     * Lazily creates the dialog and then returns the same object until it is destroyed.
     */
    static ModeDetailDialog getInstance() {
        if (instance == null) {
            instance = new ModeDetailDialog();
        }
        return instance;
    }

    public static String getModeName(Intent intent) {
        return intent.getStringExtra("extra_mode_name");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // No parent is given because the AlertDialog builder supplies the window the view is
        // placed in.
        View view = inflater.inflate(Layouts.dialog_mode_detail, null);

        nameView = (TextView) view.findViewById(Ids.mode_name_text);
        levelView = (TextView) view.findViewById(Ids.brightness_text);
        scheduleView = (TextView) view.findViewById(Ids.schedule_value);
        vibrateView = (TextView) view.findViewById(Ids.flag1_text);
        wifiView = (TextView) view.findViewById(Ids.flag2_text);
        bluetoothView = (TextView) view.findViewById(Ids.flag3_text);
        syncView = (TextView) view.findViewById(Ids.flag4_text);
        hapticFeedbackView = (TextView) view.findViewById(Ids.flag5_text);
        cancelView = (TextView) view.findViewById(Ids.cancel_button);
        applyView = (TextView) view.findViewById(Ids.apply_button);

        // Both listeners keep this dialog, so the apply button can call saveModeStats and
        // sendApplyBroadcast on it.
        cancelView.setOnClickListener(new CancelClickListener(this));
        applyView.setOnClickListener(new ModeApplyClickListener(this));

        builder.setView(view).setCancelable(true);

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();

        // The views are filled on every resume rather than at creation, so they show the latest
        // setModeInfo values; if the name or settings are null, the layout's own text stays.
        if (modeSettings != null && modeName != null) {

            nameView.setText(modeName);
            levelView.setText(modeSettings.getBrightness().getLabel(activity));
            scheduleView.setText(modeSettings.getSchedule().getLabel(activity));
            vibrateView.setText(getOnOffText(modeSettings.isVibrate()));
            wifiView.setText(getOnOffText(modeSettings.isWifiOn()));
            bluetoothView.setText(getOnOffText(modeSettings.isBluetoothOn()));
            syncView.setText(getOnOffText(modeSettings.isSyncOn()));
            hapticFeedbackView.setText(getOnOffText(modeSettings.isHapticFeedbackOn()));

        }
    }

    /**
     * Lets go of the shared dialog once it is closed, so its views and target fragment, which
     * belong to the screen of the time, are not kept; the next showing creates a new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Uses getActivity, so it only works while the dialog is attached.
     */
    private String getOnOffText(boolean on) {
        return on ? getActivity().getString(Strings.state_on) : getActivity()
                .getString(Strings.state_off);
    }


    /**
     * Stats go into the private "battery_pref" preferences. No commit is made here, so saving
     * depends on ModeStats.save.
     */
    void saveModeStats(int modeId) {
        SharedPreferences prefs = getActivity().getSharedPreferences("battery_pref",
                Activity.MODE_PRIVATE);
        ModeStats.save(prefs.edit(), modeId);
    }

    void sendApplyBroadcast() {
        // The broadcast is sent locally, so only receivers registered with LocalBroadcastManager
        // in this app get it.
        Intent applyIntent = new Intent("apply_mode_broadcast");
        applyIntent.putExtra("extra_mode_name", modeName);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(applyIntent);
    }

    /**
     * Must be called before the dialog resumes. The values live in static fields, not in the
     * fragment's arguments.
     */
    public static void setModeInfo(String name, ModeSettings settings, int id) {
        modeName = name;
        modeSettings = settings;
        modeId = id;
    }

}
