/*
 * Shows a storage summary screen: a chart drawable set as an ImageView background, two stat text
 * views, and two buttons that open the app cleaner and the junk cleaner. A StorageLoadTask runs on
 * the thread pool at creation and again whenever either cleaner returns under request code 1, so
 * the figures refresh after cleaning. On Lollipop and later the window is laid out behind the
 * system bars, and the toolbar's parent is pushed down by the status bar height.
 * countLaunchableApps counts launcher activities for whoever needs that figure.
 */
package com.welrovan.sidebar;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetec.activities.CleanJunkActivity;
import com.welrovan.sidebar.utils.DensityUtils;
import com.welrovan.sidebar.view.StorageChartDrawable;

import java.util.List;

public class StorageManageActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    ImageView chartView;
    StorageChartDrawable chartDrawable;
    TextView firstStatText;
    TextView secondStatText;
    private LinearLayout appsButton;
    private LinearLayout junkButton;
    private StorageLoadTask loadTask;

    /**
     * Counts launcher activities, not packages, so an app with two launcher entries counts twice;
     * any exception gives 0.
     */
    final int countLaunchableApps(){
        try {
            final PackageManager packageManager = getPackageManager();
            final Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            final List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
            return apps != null ? apps.size() : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both buttons use request code 1 and the result code is ignored, so the reload also runs
        // when the user backs out without cleaning. The earlier task reference is replaced without
        // being cancelled.
        if(requestCode == 1){
            loadTask = new StorageLoadTask(this);
            // The thread pool executor lets this task run alongside other AsyncTasks instead of
            // waiting in the default serial queue.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if(id == IdRes.apps_button){
            final Intent intent = new Intent();
            intent.setClass(this, CleanerActivity.class);
            this.startActivityForResult(intent, 1);
            com.b.a.b.b(this, "storage_home_app");
        }else if(id == IdRes.junk_button){
            final Intent intent = new Intent();
            intent.setClass(this, CleanJunkActivity.class);
            this.startActivityForResult(intent, 1);
            com.b.a.b.b(this, "storage_home_cleaner");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_storage_manage);
        toolbar = (Toolbar) findViewById(IdRes.storage_toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, DrawableRes.storage_toolbar_icon));

        setSupportActionBar(toolbar);
        // After setSupportActionBar with a toolbar, getSupportActionBar returns that toolbar's
        // action bar, so no null check is made.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        DensityUtils.setStatusBarColor(StorageManageActivity.this, Color.parseColor("#00a8ff"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The translucent flags are cleared, the content is laid out under both system bars,
            // and the window draws the bar backgrounds itself with a transparent navigation bar.
            // Because content now starts at the top of the screen, the toolbar's parent gets a top
            // margin equal to the status bar height; for a 72 px status bar, it starts 72 px down.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.TRANSPARENT);
            // The cast requires the toolbar's parent to carry MarginLayoutParams.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ((ViewGroup) toolbar.getParent()).getLayoutParams();
            layoutParams.topMargin = DensityUtils.getStatusBarHeight(this);
            ((ViewGroup) toolbar.getParent()).setLayoutParams(layoutParams);
        }

        chartView = (ImageView) findViewById(IdRes.storage_chart);
        // The chart is the ImageView's background rather than its image, so it stretches to the
        // view's bounds.
        chartDrawable = new StorageChartDrawable(this);
        chartView.setBackgroundDrawable(chartDrawable);

        firstStatText = (TextView) findViewById(IdRes.first_stat_text);
        secondStatText = (TextView) findViewById(IdRes.second_stat_text);

        appsButton = (LinearLayout) findViewById(IdRes.apps_button);
        appsButton.setOnClickListener(this);
        junkButton = (LinearLayout) findViewById(IdRes.junk_button);
        junkButton.setOnClickListener(this);

        // First load of the figures; later ones come from onActivityResult.
        loadTask = new StorageLoadTask(this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.b.a.b.b(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.b.a.b.a(this);
    }

}
