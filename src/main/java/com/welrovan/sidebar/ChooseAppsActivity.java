/*
 * Lists every launcher activity on the device in a RecyclerView so the user can choose apps, and
 * loads the apps already saved for the sidebar alongside them. Each entry is created on the UI
 * thread and also posted to a background HandlerThread for further loading. A done button with a
 * ripple hands off to SaveAppsCallback. That callback and the adapter both receive the activity,
 * and the preferences editor is kept in a package-visible field.
 */
package com.welrovan.sidebar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.welrovan.sidebar.utils.DensityUtils;
import com.welrovan.sidebar.view.RippleView;

import java.util.ArrayList;
import java.util.List;

public class ChooseAppsActivity extends AppCompatActivity {

    public static final String TAG = ChooseAppsActivity.class.getSimpleName();
    private HandlerThread loadThread;
    private Handler loadHandler;
    private List apps = new ArrayList();
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper.
     */
    Handler handler = new Handler();
    AppListAdapter adapter;
    private RippleView rippleView;
    private SharedPreferences prefs;
    List sidebarApps = new ArrayList();
    int selectionIndex = 0;
    SharedPreferences.Editor prefsEditor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_choose);

        Window window = getWindow();

        toolbar = (Toolbar) findViewById(R.id.activity_apps_choose_toolbar);

        int colorPrimary = Color.parseColor("#00a8ff");
        DensityUtils.setStatusBarColor(this, colorPrimary);

        // From Lollipop on, the window lays content out under the status and navigation bars and
        // draws their backgrounds itself, so the toolbar's parent is pushed down by the status bar
        // height to stay visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.parseColor("#4D000000"));

            // 为状态栏留出空间
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ((ViewGroup) toolbar.getParent()).getLayoutParams();
            layoutParams.topMargin = DensityUtils.getStatusBarHeight(this);

            ((ViewGroup) toolbar.getParent()).setLayoutParams(layoutParams);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.choose_apps_toolbar_icon);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setTitle(R.string.choose_apps_title);
        toolbar.setNavigationOnClickListener(new ToolbarNavigationListener(this));

        rippleView = (RippleView) findViewById(R.id.apps_choose_done_ripple_view);
        rippleView.setOnRippleCompleteListener(new SaveAppsCallback(this));

        // The thread must be started before getLooper, which waits until the looper is ready; the
        // handler then processes messages on that thread.
        loadThread = new HandlerThread("LoadDataThread");
        loadThread.start();
        loadHandler = new LoadDataHandler(this, loadThread.getLooper());

        PackageManager pm = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // 通过包管理器，查询所有符合主界面的应用程序
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(mainIntent, PackageManager.GET_ACTIVITIES);
        // Each launcher activity becomes one AppEntry, so a package with several launcher
        // activities appears several times. The same object is put in the list and sent as the
        // message obj, so the adapter and the loader thread share each entry.
        for (ResolveInfo resolveInfo : resolveInfoList) {
            AppEntry app = new AppEntry();
            app.resolveInfo = resolveInfo;
            apps.add(app);

            Message message = loadHandler.obtainMessage();
            message.obj = app;
            loadHandler.sendMessage(message);
        }

        // The list is replaced right afterwards by the saved tools, so the clear only empties the
        // field's initial list.
        sidebarApps.clear();
        sidebarApps = SidebarContainerView.getSavedTools(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same apps list the loop filled, while the loader thread may still
        // be handling its messages.
        adapter = new AppListAdapter(this,this,apps);
        recyclerView.setAdapter(adapter);

        // The editor is created once and kept in a package-visible field.
        prefs = getSharedPreferences("SharedPreTools", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the loader thread's looper, so the thread and this activity are not kept.
        loadThread.quit();
    }
}
