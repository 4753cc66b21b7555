/*
 * Builds the power-mode list: three presets fixed in code with ids -1001 to -1003, plus custom
 * mode -1004. On first visit the custom mode's settings are captured from the current system state
 * and saved in battery_pref; later visits read them back. loadModes runs on every resume and
 * whenever the local apply_mode_broadcast arrives. Each run replaces the adapter's list and takes
 * the selected id from preferences. The receiver is registered in onCreateView and removed in
 * onDestroyView.
 */
package com.calvetec.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvetec.activities.ModeEditActivity;
import com.calvetec.battery.Drawables;
import com.calvetec.battery.Ids;
import com.calvetec.battery.Layouts;
import com.calvetec.battery.Strings;
import com.calvetec.config.BrightnessLevel;
import com.calvetec.data.Mode;
import com.calvetec.data.ModeSettings;
import com.calvetec.config.Schedule;
import com.calvetec.stats.ModeStats;
import com.calvetec.util.BatteryUtil;
import com.calvetec.util.ModeApplier;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 模式列表界面Fragment
 */
public final class ModeListFragment extends Fragment {

    private RecyclerView modeRecyclerView;
    private ModeAdapter modeAdapter;
    /**
     * Rebuilt from scratch on every loadModes call; the adapter holds this same list object.
     */
    private List<Mode> modes;

    /**
     * Read and cleared by ModeItemClickListener to skip opening the dialog once for the custom
     * mode.
     */
    boolean modeChanged = false;

    /**
     * Created with the fragment and registered once per view.
     */
    private BroadcastReceiver appliedReceiver = new ModeAppliedReceiver(this);

    /**
     * 加载模式列表数据
     */
    final void loadModes() {
        // Needs an attached activity and an existing adapter. The flag defaults to true, so the
        // first run takes the capture branch.
        SharedPreferences pref = getActivity().getSharedPreferences("battery_pref", Context.MODE_PRIVATE);
        boolean isFirstEnter = pref.getBoolean("is_first_enter_mode", true);

        ModeAdapter adapter = modeAdapter;
        Context context = getActivity();

        modes = new ArrayList<Mode>();

        // The presets are 5% brightness with a 15 s timeout, auto brightness with 30 s and
        // vibration, and 10% with 15 s. All three turn Wi-Fi, Bluetooth, sync and haptic feedback
        // off.
        Mode firstMode = new Mode(
                -1001,
                Drawables.firstModeIcon,
                context.getString(Strings.firstModeName),
                context.getString(Strings.firstModeDescription));
        ModeSettings firstSettings = new ModeSettings();
        firstSettings.setBrightness(BrightnessLevel.PERCENT_5);
        firstSettings.setScreenTimeout(Schedule.SEC_15);
        firstSettings.setVibrate(false);
        firstSettings.setWifiOn(false);
        firstSettings.setBluetoothOn(false);
        firstSettings.setSyncOn(false);
        firstSettings.setHapticFeedbackOn(false);
        firstMode.setSettings(firstSettings);
        modes.add(firstMode);

        Mode secondMode = new Mode(
                -1002,
                Drawables.secondModeIcon,
                context.getString(Strings.secondModeName),
                context.getString(Strings.secondModeDescription));
        ModeSettings secondSettings = new ModeSettings();
        secondSettings.setBrightness(BrightnessLevel.AUTO);
        secondSettings.setScreenTimeout(Schedule.SEC_30);
        secondSettings.setVibrate(true);
        secondSettings.setWifiOn(false);
        secondSettings.setBluetoothOn(false);
        secondSettings.setSyncOn(false);
        secondSettings.setHapticFeedbackOn(false);
        secondMode.setSettings(secondSettings);
        modes.add(secondMode);

        Mode thirdMode = new Mode(
                -1003,
                Drawables.thirdModeIcon,
                context.getString(Strings.thirdModeName),
                context.getString(Strings.thirdModeDescription));
        ModeSettings thirdSettings = new ModeSettings();
        thirdSettings.setBrightness(BrightnessLevel.PERCENT_10);
        thirdSettings.setScreenTimeout(Schedule.SEC_15);
        thirdSettings.setVibrate(false);
        thirdSettings.setWifiOn(false);
        thirdSettings.setBluetoothOn(false);
        thirdSettings.setSyncOn(false);
        thirdSettings.setHapticFeedbackOn(false);
        thirdMode.setSettings(thirdSettings);
        modes.add(thirdMode);

        // 自定义模式
        Mode customMode = new Mode(
                -1004,
                Drawables.customModeIcon,
                isFirstEnter ? context.getString(Strings.customModeName) : pref.getString("custom_mode_name", "My mode"),
                context.getString(Strings.customModeDescription));

        // The custom name comes from a string resource on first entry, and from custom_mode_name
        // afterwards with "My mode" as fallback.
        ModeSettings customSettings = new ModeSettings();
        if (isFirstEnter) {
            // 首次进入时，按当前系统设置构建自定义模式参数
            customSettings = new ModeSettings();
            if (BatteryUtil.isAutoBrightness(context)) {
                customSettings.setBrightness(BrightnessLevel.AUTO);
            } else {
                // Manual brightness is mapped onto a preset: exactly 100 gives 100, 70–99 gives
                // 80, 20–69 gives 50 and 10–19 gives 10. Anything else, including values below 10
                // or above 100, gives 5; e.g. 45 becomes 50.
                int brightnessPercent = BatteryUtil.getBrightnessPercent(context);
                customSettings.setBrightness(brightnessPercent == 100 ?
                        BrightnessLevel.PERCENT_100 : (brightnessPercent < 100 && brightnessPercent >= 70 ?
                        BrightnessLevel.PERCENT_80 : (brightnessPercent < 70 && brightnessPercent >= 20 ?
                        BrightnessLevel.PERCENT_50 : (brightnessPercent < 20 && brightnessPercent >= 10 ?
                        BrightnessLevel.PERCENT_10 : BrightnessLevel.PERCENT_5))));
            }

            // Only exact matches to the seven supported timeouts are kept; any other value, e.g.
            // 45 s, becomes 30 s.
            long screenOffTime = BatteryUtil.getScreenTimeout(context);
            if (screenOffTime == TimeUnit.SECONDS.toMillis(15)) {
                customSettings.setScreenTimeout(Schedule.SEC_15);
            } else if (screenOffTime == TimeUnit.SECONDS.toMillis(30)) {
                customSettings.setScreenTimeout(Schedule.SEC_30);
            } else if (screenOffTime == TimeUnit.MINUTES.toMillis(1)) {
                customSettings.setScreenTimeout(Schedule.MIN_01);
            } else if (screenOffTime == TimeUnit.MINUTES.toMillis(2)) {
                customSettings.setScreenTimeout(Schedule.MIN_02);
            } else if (screenOffTime == TimeUnit.MINUTES.toMillis(5)) {
                customSettings.setScreenTimeout(Schedule.MIN_05);
            } else if (screenOffTime == TimeUnit.MINUTES.toMillis(10)) {
                customSettings.setScreenTimeout(Schedule.MIN_10);
            } else if (screenOffTime == TimeUnit.MINUTES.toMillis(30)) {
                customSettings.setScreenTimeout(Schedule.MIN_30);
            } else {
                customSettings.setScreenTimeout(Schedule.SEC_30);
            }

            // True only in vibrate ringer mode; silent and normal modes both give false.
            customSettings.setVibrate(((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_VIBRATE);

            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // A missing Wi-Fi service counts as off.
            customSettings.setWifiOn(wifiManager != null && wifiManager.isWifiEnabled());

            BluetoothAdapter bluetoothAdapter;
            // Before API 18 the default adapter is used; from API 18 on it comes from
            // BluetoothManager. A null adapter, as on a device without Bluetooth, counts as off.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            } else {
                bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            }
            customSettings.setBluetoothOn(bluetoothAdapter != null && bluetoothAdapter.isEnabled());

            // Reads the global auto-sync switch, which covers all accounts.
            customSettings.setSyncOn(ContentResolver.getMasterSyncAutomatically());

            customSettings.setHapticFeedbackOn(BatteryUtil.isHapticFeedbackEnabled(context));

            // 保存自定义设置
            ModeApplier.saveSettings(customSettings, pref.edit());
            // Committed synchronously, so the next loadModes call takes the stored branch instead
            // of capturing again.
            pref.edit().putBoolean("is_first_enter_mode", false).commit();

            ModeStats.save(pref.edit(), -1004);
        } else {
            // 读取已保存的自定义模式参数
            customSettings = new ModeSettings();
            // A missing key defaults to AUTO's percent. A value matching no preset also falls back
            // to AUTO.
            int brightnessLevel = pref.getInt("screen_brightness", BrightnessLevel.AUTO.getPercent());
            customSettings.setBrightness(brightnessLevel == BrightnessLevel.AUTO.getPercent() ?
                    BrightnessLevel.AUTO : (brightnessLevel == BrightnessLevel.PERCENT_5.getPercent() ?
                    BrightnessLevel.PERCENT_5 : (brightnessLevel == BrightnessLevel.PERCENT_10.getPercent() ?
                    BrightnessLevel.PERCENT_10 : (brightnessLevel == BrightnessLevel.PERCENT_50.getPercent() ?
                    BrightnessLevel.PERCENT_50 : (brightnessLevel == BrightnessLevel.PERCENT_80.getPercent() ?
                    BrightnessLevel.PERCENT_80 : (brightnessLevel == BrightnessLevel.PERCENT_100.getPercent() ?
                    BrightnessLevel.PERCENT_100 : BrightnessLevel.AUTO))))));

            // A missing or unmatched timeout becomes 30 s.
            long screenTimeout = pref.getLong("screen_timeout", Schedule.SEC_30.getDurationMillis());
            customSettings.setScreenTimeout(screenTimeout == Schedule.SEC_15.getDurationMillis() ?
                    Schedule.SEC_15 : (screenTimeout == Schedule.SEC_30.getDurationMillis() ?
                    Schedule.SEC_30 : (screenTimeout == Schedule.MIN_01.getDurationMillis() ?
                    Schedule.MIN_01 : (screenTimeout == Schedule.MIN_02.getDurationMillis() ?
                    Schedule.MIN_02 : (screenTimeout == Schedule.MIN_05.getDurationMillis() ?
                    Schedule.MIN_05 : (screenTimeout == Schedule.MIN_10.getDurationMillis() ?
                    Schedule.MIN_10 : (screenTimeout == Schedule.MIN_30.getDurationMillis() ?
                    Schedule.MIN_30 : Schedule.SEC_30)))))));

            // Missing toggles read as off.
            customSettings.setVibrate(pref.getBoolean("is_vibrate", false));
            customSettings.setWifiOn(pref.getBoolean("is_wifi_on", false));
            customSettings.setBluetoothOn(pref.getBoolean("is_bluetooth_on", false));
            customSettings.setSyncOn(pref.getBoolean("is_sync_on", false));
            customSettings.setHapticFeedbackOn(pref.getBoolean("is_haptic_feedback_on", false));
        }
        customMode.setSettings(customSettings);
        modes.add(customMode);

        // adapter and modeAdapter are the same object here. The list is assigned directly, -1004
        // is selected when no id is stored, and all rows are redrawn.
        adapter.modes = modes;
        modeAdapter.selectedModeId = pref.getInt("selected_mode_id", -1004);
        modeAdapter.notifyDataSetChanged();
    }

    /**
     * 打开模式编辑界面
     */
    void startModeEdit(Mode mode) {
        // Opens the edit screen for the given mode with request code 1111.
        startActivityForResult(ModeEditActivity.createIntent(getActivity(), mode), 1111);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(Layouts.fragmentModeList, container, false);
        modeRecyclerView = (RecyclerView) layout.findViewById(Ids.modeRecyclerView);
        // The adapter exists before onResume, whose loadModes call writes to it.
        modeAdapter = new ModeAdapter(this);
        modeRecyclerView.setAdapter(modeAdapter);
        // Registered through LocalBroadcastManager, so only broadcasts sent through it within this
        // process reach the receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(appliedReceiver,
                new IntentFilter("apply_mode_broadcast"));
        return layout;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so a recreated view does not register the
        // receiver a second time.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(appliedReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // 模式列表数据更新
        loadModes();
    }
}
