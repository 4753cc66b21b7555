/*
 * Shows the home screen: battery level, temperature and estimated remaining time read from stored
 * preferences, a battery icon clipped to the charge level, a boost button, and a two-column grid
 * whose entries open other fragments or the system power-usage screen. onCreateView binds the
 * views and creates the receiver. onResume registers that receiver, starts a background task and
 * redraws the numbers, and onStop unregisters it. When the launching intent carries
 * SHOULD_PLAY_SHIFTING_VIEW, a shifting animation is posted one second after the view is built.
 */
package com.calvetec.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.analytics.core.EventTracker;
import com.calvetec.adapter.MenuAdapter;
import com.calvetec.adapter.MenuClickListener;
import com.calvetec.battery.Drawables;
import com.calvetec.battery.Ids;
import com.calvetec.battery.Layouts;
import com.calvetec.battery.Strings;
import com.calvetec.core.ShiftingDrawable;
import com.calvetec.util.Utils;

/**
 * 首页Fragment：显示电池信息与功能菜单
 */
public final class HomeFragment extends Fragment implements View.OnClickListener, MenuClickListener {

    private TextView batteryLevelText;
    private TextView temperatureText;
    private TextView lifetimeHourText;
    private TextView lifetimeMinuteText;
    private RecyclerView functionList;

    private MenuAdapter functionAdapter;
    private ClipDrawable batteryClipDrawable;
    private BatteryStatusReceiver statusReceiver;
    private ImageView boostButton;
    private ImageView batteryIcon;
    int sweepCount = 0;
    int shiftLevel = 0;
    boolean isShifting;
    /**
     * Created only when the launching intent asks for the animation; it stays null otherwise.
     */
    ShiftingDrawable shiftingDrawable;
    /**
     * Set in onCreateView and read by every other method here, so they depend on the view having
     * been created first.
     */
    AppCompatActivity activity;
    ImageView shiftingView;
    /**
     * Set only when the host activity implements StatusCallback; showFragment skips the title
     * update while it is null.
     */
    private StatusCallback callback;

    /**
     * Posted on shiftingView one second after view creation, only when the animation is requested.
     */
    Runnable shiftingRunnable = new ShiftingAnimationRunnable(this);


    /**
     * Remaining time in minutes is per-percent minutes × level plus the extra minutes from
     * cleaning and advanced mode. For example, level 50 with no stored lifetime (fallback 15) and
     * 20 extra minutes gives 770 minutes, shown as "12" hours and "50" minutes.
     */
    void updateBatteryInfo(Context context) {
        int level = com.calvetec.data.Prefs.getInt(context,"battery_level", 0);
        batteryLevelText.setText(level + "%");

        int temperature = com.calvetec.data.Prefs.getInt(context,"battery_temperature", 0);
        temperatureText.setText(temperature + "℃");

        // Both branches read the same key; only the fallback differs: 9 minutes per percent at 10%
        // or below and 15 above. The fallback is used only when nothing is stored.
        long lifetimePerPercent = level <= 10 ?
                com.calvetec.data.Prefs.getLong(activity,"battery_lifetime", 9L) : com.calvetec.data.Prefs.getLong(activity,"battery_lifetime", 15L);
        /** 获取清洁轻和高级模式给的总时间 **/
        int lifetimeAddTotal = com.calvetec.data.Prefs.getInt(activity,"add_clean_lifetime", 0) + com.calvetec.data.Prefs.getInt(activity,"add_advanced_time", 0);
        float totalMinutes = lifetimePerPercent * level + lifetimeAddTotal;
        int hour = (int) (totalMinutes / 60f);
        int minute = (int) (totalMinutes % 60f);

        StringBuilder builder = new StringBuilder();
        // Pads the hours to two digits, e.g. 7 becomes "07"; 100 or more prints in full.
        if (hour < 10) {
            builder.append("0");
        }
        builder.append(String.valueOf(hour));
        lifetimeHourText.setText(builder.toString());
        // Empties the builder so it can be reused for the minutes.
        builder.delete(0, builder.toString().length());

        if (minute < 10) {
            builder.append("0");
        }
        builder.append(String.valueOf(minute));
        lifetimeMinuteText.setText(builder.toString());

        // 设置电池图标
        Drawable progressDrawable = level <= 5 ? ContextCompat.getDrawable(activity, Drawables.batteryLow) :
                (level > 5 && level < 20 ? ContextCompat.getDrawable(activity, Drawables.batteryMedium) :
                        ContextCompat.getDrawable(activity, Drawables.batteryNormal));

        // 画一个从左侧水平裁剪的drawable，按电量显示
        batteryIcon.setImageDrawable(new ClipDrawable(progressDrawable,
                Gravity.LEFT, ClipDrawable.HORIZONTAL));
        // The icon is low at 5% or below, medium from 6% to 19%, and normal from 20%. ClipDrawable
        // levels run from 0 to 10000, so level × 100 maps the percent onto that range; e.g. 37%
        // gives 3700, showing 37% of the width from the left.
        batteryClipDrawable = (ClipDrawable) batteryIcon.getDrawable();
        batteryClipDrawable.setLevel(level * 100);
    }

    /**
     * 切换到指定页面的Fragment
     *
     * @param fragment
     * @param actionBarTitle
     */
    private void showFragment(Fragment fragment, int actionBarTitle) {
        // Adding to the back stack lets Back return to home. commitAllowingStateLoss lets the
        // commit go through even after the activity has saved its state.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(Ids.fragmentContainer, fragment).addToBackStack(null).commitAllowingStateLoss();
        // The title changes only when the host activity implements StatusCallback.
        if (null != callback) {
            callback.setTitle(activity.getString(actionBarTitle));
        }
    }

    /**
     * 按清理后新增的应用数和时间，调整清理与高级模式增加的续航时间
     */
    void updateAddedLifetime() {
        // Once Utils.hoursPassed(…, "clean_time", 2) is true, the cleaning bonus drops by one
        // minute for each running package beyond the count stored at cleaning time, with 0 as the
        // floor. For example, a bonus of 20 with 15 packages now and 10 stored gives 15; 30 new
        // packages would give 0.
        int addCleanLifetime = com.calvetec.data.Prefs.getInt(activity, "add_clean_lifetime", 0);
        if (addCleanLifetime != 0) {
            int newAppCount = Utils.getRunningPackages(activity).size() - com.calvetec.data.Prefs.getInt(activity, "clean_app_size", 0);
            boolean cleanTimeElapsed = Utils.hoursPassed(activity, "clean_time", 2);
            if (newAppCount > 0 && cleanTimeElapsed) {
                int remaining = addCleanLifetime - newAppCount;
                if (remaining >= 0) {
                    com.calvetec.data.Prefs.putInt(activity, "add_clean_lifetime", remaining);
                } else {
                    com.calvetec.data.Prefs.putInt(activity, "add_clean_lifetime", 0);
                }
            }
        }
        // The advanced-mode bonus is not reduced step by step; it is cleared all at once when
        // hoursPassed for advanced_time with 3 is true.
        if (com.calvetec.data.Prefs.getInt(activity, "add_advanced_time", 0) != 0 && Utils.hoursPassed(activity, "advanced_time", 3)) {
            com.calvetec.data.Prefs.putInt(activity, "add_advanced_time", 0);
        }
    }

    @Override
    public final void onMenuItemSelected(int position) {
        // Grid positions map 0 to cooler, 1 to deep saver, 2 to system power usage and 3 to modes;
        // any other position does nothing.
        if (position == 3) {
            showFragment(new ModeListFragment(), Strings.modesTitle);
            EventTracker.onEvent(activity,"battery_home_mode");
        } else if (position == 2) {
            // 打开系统耗电量统计页面
            try {
                // Starting this action can throw when no activity handles it. The exception is
                // caught and printed, and the event is then not tracked.
                Intent intent = new Intent(
                        "android.intent.action.POWER_USAGE_SUMMARY");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                EventTracker.onEvent(activity,"battery_home_ranking");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (position == 0) {
            showFragment(new CoolFragment(), Strings.coolerTitle);
            EventTracker.onEvent(activity,"battery_home_cooler");
        } else if (position == 1) {
            showFragment(new BatteryFragment(), Strings.deepSaverTitle);
            EventTracker.onEvent(activity,"battery_home_deepsaver");
        }
    }

    @Override
    public final void onClick(View view) {
        // Only the boost button is given this listener, so every click opens the cleaning progress
        // screen.
        showFragment(new CleanProgressFragment(), Strings.boostTitle);
        EventTracker.onEvent(activity,"battery_home_boost");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 获得activity
        activity = (AppCompatActivity) getActivity();
        // When the activity does not implement StatusCallback, callback keeps its previous value,
        // which is null on first creation.
        if (activity instanceof StatusCallback) {
            callback = (StatusCallback) activity;
        }

        View layout = inflater.inflate(Layouts.fragmentHome, container, false);

        batteryLevelText = (TextView) layout.findViewById(Ids.batteryLevelText);
        temperatureText = (TextView) layout.findViewById(Ids.temperatureText);
        lifetimeHourText = (TextView) layout.findViewById(Ids.lifetimeHourText);
        lifetimeMinuteText = (TextView) layout.findViewById(Ids.lifetimeMinuteText);
        batteryIcon = (ImageView) layout.findViewById(Ids.batteryIcon);
        boostButton = (ImageView) layout.findViewById(Ids.boostButton);
        boostButton.setOnClickListener(this);

        shiftingView = (ImageView) layout.findViewById(Ids.shiftingView);

        functionList = (RecyclerView) layout.findViewById(Ids.functionList);
        // With nested scrolling off, the grid scrolls with its parent instead of on its own.
        functionList.setNestedScrollingEnabled(false);
        functionList.setLayoutManager(new GridLayoutManager(activity, 2));

        functionAdapter = new MenuAdapter(activity);
        functionAdapter.setClickListener(this);
        functionList.setAdapter(functionAdapter);

        // Created once per view; onResume registers and onStop unregisters this same instance.
        statusReceiver = new BatteryStatusReceiver(this);

        // 需要时显示并播放切换动画
        if (getActivity().getIntent() != null && getActivity().getIntent().getBooleanExtra("SHOULD_PLAY_SHIFTING_VIEW", false)) {

            shiftingView.setVisibility(View.VISIBLE);
            shiftingDrawable = new ShiftingDrawable(ContextCompat.getDrawable(activity, Drawables.shifting));
            // 低版本使用软件层绘制
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                // On API 15 and below the view is drawn on a software layer.
                shiftingView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            shiftingView.setImageDrawable(shiftingDrawable);

            shiftingView.postDelayed(shiftingRunnable, 1000);
        }

        return layout;
    }

    @Override
    public final void onResume() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calvetec.fragment.mObservedReceiver");
        // The sticky battery broadcast arrives at once on registering and with each change.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Registered in onResume and removed in onStop; the receiver is kept for the next resume.
        activity.registerReceiver(statusReceiver, filter);

        // The task runs on a new thread, while updateBatteryInfo runs at once with whatever values
        // are stored now.
        new Thread(new BackgroundUpdateTask(this)).start();
        // 刷新电池信息
        updateBatteryInfo(activity);
        super.onResume();
    }

    @Override
    public final void onStop() {
        // Skips unregistering when onCreateView never created the receiver.
        if (statusReceiver != null) {
            activity.unregisterReceiver(statusReceiver);
        }
        super.onStop();
    }
}
