/*
 * The deep saver screen. onCreateView wires the views, seeds lifetimeTotal from the stored battery
 * level and minutes per percent, and starts AppLoadTask on a new thread. The adapter reports each
 * tick through setItemChecked, which re-sums the ticked apps' minutes. A tap on the action text
 * runs stopCheckedApps. Scrolling posts ShiftOutRunnable or ShiftInRunnable, which share the step
 * and target size fields below, and applyLayoutSizes applies those sizes to the header.
 */
package com.calvetec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetec.adapter.AppListAdapter;
import com.calvetec.adapter.CheckChangeListener;
import com.calvetec.battery.Dimens;
import com.calvetec.battery.R;
import com.calvetec.battery.Strings;
import com.calvetec.data.Prefs;
import com.calvetec.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Deep saver: the running apps share the minutes that stopping them adds (lifetimeTotal); each
 * tick counts its app's share. Tapping the minutes stops the ticked apps and adds the minutes to
 * the advanced bonus. Scrolling the list collapses the battery header in 10 steps.
 */
public final class BatteryFragment extends Fragment implements CheckChangeListener {
    /**
     * Set in onCreateView; setItemChecked and stopCheckedApps use it as their context, so neither
     * may run before the view is created.
     */
    AppCompatActivity activity;
    /**
     * Indexed by adapter position: stopCheckedApps takes apps.get(i) for each ticked position i,
     * so this list's order must match the rows.
     */
    List apps = new ArrayList();
    int lifetimeTotal;
    int batteryLevel;
    /**
     * Position to tick state; an unticked position stays in the map as false, and only true
     * entries count.
     */
    Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
    /**
     * Position to that app's minutes; a ticked position with no entry here adds nothing to
     * lifetimeTotal.
     */
    Map<Integer, Integer> appTimeMap = new HashMap<Integer, Integer>();
    AppListHandler appListHandler;
    TextView actionText;
    TextView valueText;
    TextView summaryText;
    AppListAdapter appAdapter;
    ImageView batteryIcon;

    /**
     * Zero means idle; the scroll listener starts an animation only while its counter is zero, and
     * it zeroes the other counter.
     */
    int growStep;
    int shrinkStep;
    int growSteps = 10;
    float shrinkSteps = 10f;
    /**
     * The scroll listener reads above zero as expanded, so the header may shrink, and zero as
     * collapsed, so it may grow.
     */
    int targetWidth;
    int targetHeight;
    float targetTextSize;
    int targetMargin;
    /**
     * Full header size in pixels, from 120 by 56 dp: at density 2 that is 240 by 112.
     */
    int iconWidth;
    int iconHeight;
    float textSize;
    int collapsedMargin;
    float dragDelta;
    float dragStartDelta;

    /** Sizes the header: battery icon, minutes text and the icon's top margin. */
    void applyLayoutSizes(float width, float height, float text, int margin) {
        // The cast needs the icon's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) batteryIcon.getLayoutParams();
        // Fractions are truncated, so 119.7 becomes 119.
        params.width = (int) width;
        params.height = (int) height;
        params.topMargin = margin;
        batteryIcon.setLayoutParams(params);
        // COMPLEX_UNIT_PX because textSize came from getTextSize, which is already in pixels.
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, text);
    }

    @Override
    public void setItemChecked(int position, boolean checked) {
        checkedMap.put(position, checked);
        // Summed again over the whole map rather than adjusted by one change, so a repeated tick
        // for the same position cannot count twice.
        lifetimeTotal = 0;
        for (Map.Entry<Integer, Boolean> entry : checkedMap.entrySet()) {
            if (entry.getValue() && appTimeMap.containsKey(entry.getKey())) {
                lifetimeTotal += appTimeMap.get(entry.getKey());
            }
        }
        actionText.setText(activity.getString(Strings.lifetimePrefix) + " " + lifetimeTotal + " "
                + activity.getString(Strings.lifetimeUnit));
    }

    /** Stops the ticked apps and adds their minutes to the advanced bonus. */
    void stopCheckedApps() {
        List stopped = new ArrayList();
        // Walks the app list rather than the map, so a ticked position past the end of the list is
        // skipped.
        for (int i = 0; i < apps.size(); i++) {
            if (Boolean.TRUE.equals(checkedMap.get(i))) {
                stopped.add(apps.get(i));
            }
        }
        // With nothing ticked, no app is stopped, the bonus is unchanged and the screen stays
        // open.
        if (stopped.isEmpty()) {
            return;
        }
        Utils.killApps(activity, stopped);
        // Read, add, write: a stored 40 plus 25 shown on screen gives 65.
        Prefs.putInt(activity, "add_advanced_time", Prefs.getInt(activity, "add_advanced_time", 0) + lifetimeTotal);
        Utils.saveCurrentTime(activity, "advanced_time");
        // setPackage limits delivery to receivers in this app's own package.
        activity.sendBroadcast(new Intent("com.calvetec.fragment.mObservedReceiver").setPackage(activity.getPackageName()));
        activity.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (AppCompatActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_battery, container, false);
        batteryIcon = (ImageView) view.findViewById(R.id.deep_battery_icon);
        actionText = (TextView) view.findViewById(R.id.deep_action_text);
        valueText = (TextView) view.findViewById(R.id.deep_value_text);
        summaryText = (TextView) view.findViewById(R.id.deep_summary_text);
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopCheckedApps();
            }
        });
        RecyclerView list = (RecyclerView) view.findViewById(R.id.deep_app_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        appAdapter = new AppListAdapter(activity);
        appAdapter.setCheckChangeListener(this);
        list.setAdapter(appAdapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A downward scroll (dy > 0) while expanded and not already shrinking starts the
                // shrink; posting to the icon runs it on the main thread after this callback
                // returns.
                if (dy > 0 && targetWidth > 0 && shrinkStep == 0) {
                    shrinkStep = 1;
                    growStep = 0;
                    batteryIcon.post(new ShiftOutRunnable(BatteryFragment.this));
                } else if (dy < 0 && !recyclerView.canScrollVertically(-1) && targetWidth == 0 && growStep == 0) {
                    growStep = 1;
                    shrinkStep = 0;
                    batteryIcon.post(new ShiftInRunnable(BatteryFragment.this));
                }
            }
        });

        float density = getResources().getDisplayMetrics().density;
        iconWidth = (int) (120 * density);
        iconHeight = (int) (56 * density);
        textSize = actionText.getTextSize();
        collapsedMargin = (int) getResources().getDimension(Dimens.expandedMargin);
        // The targets start at the full sizes, so the header begins expanded.
        targetWidth = iconWidth;
        targetHeight = iconHeight;
        targetTextSize = textSize;
        targetMargin = collapsedMargin;
        dragDelta = iconHeight;

        // The minutes to share: a thirtieth of the remaining time (minutes per percent x level).
        batteryLevel = Prefs.getInt(activity, "battery_level", 0);
        // Default when no rate has been measured yet: 9 minutes per percent at 10% or below, 15
        // above.
        long perPercent = Prefs.getLong(activity, "battery_lifetime", batteryLevel <= 10 ? 9L : 15L);
        // Long math, then a cast; level 60 at 15 minutes per percent gives 15 * 60 / 30 = 30, and
        // integer division drops any remainder.
        lifetimeTotal = (int) (perPercent * batteryLevel / 30);
        // Created on the main thread before the loading thread starts.
        appListHandler = new AppListHandler(this);
        new Thread(new AppLoadTask(this)).start();
        return view;
    }
}
