/*
 * Edits a Mode taken from the fragment's arguments. The name field, the brightness and schedule
 * rows and five checkboxes are filled from the mode and wired to listeners built around this
 * fragment. Brightness and schedule are picked from single-choice dialogs that list every enum
 * value. The save button calls applyMode, which hands the settings to ModeApplier, writes
 * settings, stats and name to "battery_pref", broadcasts the name and goes back. newInstance
 * reuses one static instance, replacing its arguments on each call.
 */
package com.calvetec.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calvetec.battery.Ids;
import com.calvetec.battery.Layouts;
import com.calvetec.battery.Strings;
import com.calvetec.config.BrightnessLevel;
import com.calvetec.data.Mode;
import com.calvetec.data.ModeSettings;
import com.calvetec.config.Schedule;
import com.calvetec.stats.ModeStats;
import com.calvetec.util.ModeApplier;

/**
 * Fragment to edit settings for a custom mode.
 */
public final class ModeEditFragment extends Fragment {
    /**
     * Nothing here sets this back to null, so every newInstance call returns the same fragment
     * object.
     */
    private static ModeEditFragment instance;

    EditText nameEdit;
    TextView levelText;
    TextView scheduleText;
    private CheckBox vibrateBox;
    private CheckBox wifiBox;
    private CheckBox bluetoothBox;
    private CheckBox syncBox;
    private CheckBox hapticFeedbackBox;
    private Button saveButton;
    private View levelRow;
    private View scheduleRow;

    Mode mode;

    public static ModeEditFragment newInstance(Mode mode) {
        Bundle args = new Bundle();
        // onCreateView reads the mode back under this same key.
        args.putSerializable("com.calvetec.battery.extra_edit_mode", mode);
        if (instance == null) {
            instance = new ModeEditFragment();
            instance.setArguments(args);
        } else {
            instance.setArguments(args);
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(Layouts.fragment_mode_edit, container, false);

        nameEdit = (EditText) view.findViewById(Ids.mode_name_edit);
        levelText = (TextView) view.findViewById(Ids.brightness_value);
        scheduleText = (TextView) view.findViewById(Ids.schedule_value);
        vibrateBox = (CheckBox) view.findViewById(Ids.flag1_check);
        wifiBox = (CheckBox) view.findViewById(Ids.flag2_check);
        bluetoothBox = (CheckBox) view.findViewById(Ids.flag3_check);
        syncBox = (CheckBox) view.findViewById(Ids.flag4_check);
        hapticFeedbackBox = (CheckBox) view.findViewById(Ids.flag5_check);
        saveButton = (Button) view.findViewById(Ids.save_button);
        levelRow = view.findViewById(Ids.brightness_row);
        scheduleRow = view.findViewById(Ids.schedule_row);

        saveButton.setOnClickListener(new ApplyClickListener(this));

        // Without this extra the mode is null: the views keep their layout values and only the
        // save button gets a listener.
        mode = (Mode) getArguments().getSerializable("com.calvetec.battery.extra_edit_mode");
        if (mode != null) {

            ModeSettings settings = mode.getSettings();

            // Listeners are attached before the values below are set. So setText fires
            // NameTextWatcher, and setChecked fires a checkbox listener wherever the stored flag
            // differs from the layout's initial state.
            nameEdit.addTextChangedListener(new NameTextWatcher(this));

            levelRow.setOnClickListener(new LevelChoiceClickListener(this));
            scheduleRow.setOnClickListener(new ScheduleChoiceClickListener(this));
            vibrateBox.setOnCheckedChangeListener(new VibrateCheckedListener(this, settings));
            wifiBox.setOnCheckedChangeListener(new WifiCheckedListener(this, settings));
            bluetoothBox.setOnCheckedChangeListener(new BluetoothCheckedListener(this, settings));
            syncBox.setOnCheckedChangeListener(new SyncCheckedListener(this, settings));
            hapticFeedbackBox.setOnCheckedChangeListener(new HapticFeedbackCheckedListener(this, settings));

        }

        if (mode != null) {
            ModeSettings settings = mode.getSettings();

            nameEdit.setText(mode.getName());
            // AUTO shows the brightness_auto string; any other level shows its percentage, so a
            // level whose getPercent is 50 shows "50%".
            if (settings.getBrightness() == BrightnessLevel.AUTO) {
                levelText.setText(Strings.brightness_auto);
            } else {
                levelText.setText(settings.getBrightness().getPercent() + "%");
            }
            scheduleText.setText(settings.getSchedule().getLabel(getActivity()));
            vibrateBox.setChecked(settings.isVibrate());
            wifiBox.setChecked(settings.isWifiOn());
            bluetoothBox.setChecked(settings.isBluetoothOn());
            syncBox.setChecked(settings.isSyncOn());
            hapticFeedbackBox.setChecked(settings.isHapticFeedbackOn());
        }

        return view;
    }


    /**
     * Requires mode to be set. Each write to "battery_pref" uses its own editor from prefs.edit(),
     * and only the name editor is committed here, so persisting settings and stats depends on
     * ModeApplier.saveSettings and ModeStats.save. The broadcast puts the name under the extra
     * that ModeDetailDialog.getModeName reads.
     */
    void applyMode() {
        SharedPreferences prefs = getActivity().getSharedPreferences("battery_pref",
                        Activity.MODE_PRIVATE);
        ModeApplier.apply(getActivity(), mode.getSettings());
        ModeApplier.saveSettings(mode.getSettings(), prefs.edit());
        ModeStats.save(prefs.edit(), mode.getStats());
        prefs.edit().putString("custom_mode_name", mode.getName()).commit();
        Intent intent = new Intent("apply_mode_broadcast");
        intent.putExtra("extra_mode_name", mode.getName());
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        getActivity().onBackPressed();
    }

    /**
     * Lists every BrightnessLevel label in enum order and preselects the one equal to the current
     * brightness's label, or index 0 if none matches; LevelChoiceListener is given the same items
     * array.
     */
    void showLevelChoice() {

        String[] items = new String[BrightnessLevel.values().length];
        int i = 0;
        int selectedIndex = 0;
        for (BrightnessLevel level : BrightnessLevel.values()) {
            items[i] = level.getLabel(getActivity());
            // Labels are compared as text and a later match overwrites an earlier one, so
            // duplicate labels preselect the last.
            if (items[i].equals(mode.getSettings().getBrightness().getLabel(getActivity()))) {
                selectedIndex = i;
            }
            i++;
        }

        new AlertDialog.Builder(getActivity()).setTitle(Strings.choice_title)
                .setSingleChoiceItems(items, selectedIndex,
                        new LevelChoiceListener(this, items)).create().show();
    }


    /**
     * Same pattern for Schedule: all labels in enum order, the current schedule preselected by
     * label with index 0 as fallback, and ScheduleChoiceListener given the items array.
     */
    void showScheduleChoice() {
        String[] items = new String[Schedule.values().length];
        int i = 0;
        int selectedIndex = 0;
        for (Schedule schedule : Schedule.values()) {
            items[i] = schedule.getLabel(getActivity());
            if (items[i].equals(mode.getSettings().getSchedule().getLabel(getActivity()))) {
                selectedIndex = i;
            }
            i++;
        }

        new AlertDialog.Builder(getActivity()).setTitle(Strings.choice_title)
                .setSingleChoiceItems(items, selectedIndex,
                        new ScheduleChoiceListener(this, items)).create().show();
    }


}
