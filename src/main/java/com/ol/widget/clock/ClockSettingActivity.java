package com.ol.widget.clock;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welrovan.ol.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The clock widget's setup screen: picks the app a tap on a clock opens, the system's clock or
 * one of the launchable apps. The choice is kept in ClockSettings and told by the broadcast
 * action_clock_view_update, on which edit mode places the clock it is adding.
 */
public class ClockSettingActivity extends Activity {
    public static final String ACTION_CLOCK_VIEW_UPDATE = "action_clock_view_update";
    static final String EXTRA_IS_UPDATE = "extra_is_update";

    private final List<ComponentName> apps = new ArrayList<ComponentName>();

    /** Opens the screen for a result; isUpdate: for a clock already placed, not a new one. */
    public static void start(Activity activity, int requestCode, boolean isUpdate) {
        Intent intent = new Intent(activity, ClockSettingActivity.class);
        intent.putExtra(EXTRA_IS_UPDATE, isUpdate);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.clock_setting_title);
        ArrayList<CharSequence> labels = new ArrayList<CharSequence>();
        labels.add(getString(R.string.clock_setting_system_clock));
        // null stands for the system's clock and keeps apps index-aligned with labels, so position
        // 0 is that entry.
        apps.add(null);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Each launcher activity becomes its own row, so an app with several launcher activities
        // shows several times.
        for (ResolveInfo info : getPackageManager().queryIntentActivities(main, 0)) {
            labels.add(info.loadLabel(getPackageManager()));
            apps.add(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        }
        ListView list = new ListView(this);
        list.setId(R.id.clock_setting_list);
        list.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClockSettings.setClockApp(ClockSettingActivity.this, apps.get(position));
                // Edit mode places a new clock on this broadcast. A placed clock needs nothing,
                // since it reads the setting again on each tap.
                sendBroadcast(new Intent(ACTION_CLOCK_VIEW_UPDATE));
                // Only a pick sets RESULT_OK. Backing out leaves the Activity default,
                // RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });
        setContentView(list);
    }
}
