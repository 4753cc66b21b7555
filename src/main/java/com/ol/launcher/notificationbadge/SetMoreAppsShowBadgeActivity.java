/*
 * Lists installed apps, minus the packages passed in by the caller, so that more apps can be
 * picked for notification badges. startMoreAppsActivity turns the caller's apps into package names
 * in the "extra_app_list" extra. onCreate reads them back, copies the model's all-apps list, and
 * hands getMoreListData's result to a BadgeAppListAdapter shown in a vertical RecyclerView.
 */
package com.ol.launcher.notificationbadge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.welrovan.ol.R;
import com.ol.launcher.AppInfo;
import com.ol.launcher.LauncherAppState;
import com.ol.launcher.LauncherModel;
import com.ol.launcher.setting.data.SettingData;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SetMoreAppsShowBadgeActivity extends AppCompatActivity {
    private RecyclerView mMoreAppsList;
    private BadgeAppListAdapter mAdapter;
    private Context mContext;
    private ArrayList<AppInfo> mApps;
    /**
     * Package names to leave out. It stays null when the extra is missing, and getMoreListData
     * treats that like an empty list.
     */
    private ArrayList<String> mExcludedApps;
    private LauncherModel mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The night theme is set before setContentView so that the inflated layout uses it.
        if (SettingData.getNightModeEnable(this))
            setTheme(R.style.NotificationNightTheme);
        setContentView(R.layout.activity_set_more_apps_show_badge);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        if (getIntent().getCharSequenceArrayListExtra("extra_app_list") != null) {
            mExcludedApps = getIntent().getStringArrayListExtra("extra_app_list");
        }
        mContext = getApplicationContext();
        mModel = LauncherAppState.getInstance().getModel();
        // A shallow copy of the model's background all-apps list, so filtering and sorting here
        // leave the model's list unchanged. The AppInfo objects themselves are shared.
        mApps = (ArrayList<AppInfo>) mModel.mBgAllAppsList.data.clone();
        mAdapter = new BadgeAppListAdapter(mContext, true, getMoreListData());
        mMoreAppsList = (RecyclerView) findViewById(R.id.more_badge_apps_list);
        mMoreAppsList.setLayoutManager(new LinearLayoutManager(this));
        mMoreAppsList.setAdapter(mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts as back, and super is still called afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private ArrayList<AppInfo> getMoreListData() {
        ArrayList<AppInfo> newApps;
        // With nothing excluded, the copy comes back in the model's order, unsorted; only the
        // filtered list is sorted.
        if (mExcludedApps == null || mExcludedApps.isEmpty()) {
            newApps = mApps;
        } else {
            newApps = new ArrayList<>();
            for (AppInfo app : mApps) {
                // Matches on package name, so every activity of an excluded package drops out. For
                // example, excluding com.a removes both com.a/.Main and com.a/.Other.
                if (!mExcludedApps.contains(app.componentName.getPackageName())) {
                    newApps.add(app);
                }
            }
            Collections.sort(newApps,
                    new Comparator<AppInfo>() {
                        // Locale-aware comparison of the titles, used for the sort order.
                        private final Collator collator = Collator.getInstance();

                        @Override
                        public int compare(AppInfo a, AppInfo b) {
                            return collator.compare(a.title, b.title);
                        }
                    }
            );
        }

        return newApps;
    }

    /**
     * A null or empty data list still puts an empty extra, which the activity shows as the full,
     * unsorted app list. Apps with a null componentName are skipped rather than excluded, and
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity.
     */
    static public void startMoreAppsActivity(Context context, List<AppInfo> data) {
        Intent intent = new Intent(context, SetMoreAppsShowBadgeActivity.class);
        ArrayList<String> excludedApps = new ArrayList<>();
        if (data != null && !data.isEmpty()) {
            for (AppInfo app : data) {
                if (null != app.componentName) {
                    excludedApps.add(app.componentName.getPackageName());
                }
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putStringArrayListExtra("extra_app_list", excludedApps);
        context.startActivity(intent);
    }
}
