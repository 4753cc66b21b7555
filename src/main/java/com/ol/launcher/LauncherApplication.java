/*
 * Process-wide application object. It publishes itself as a static context and owns one background
 * looper thread for loader work. It also holds shared in-memory lists of all apps and recent apps,
 * plus a dock-icon map, which callers replace through the setters. onCreate configures the
 * charging and offer services in every process, then runs the rest of startup only in the main
 * process: the charging listener, launcher state, first-install preferences and grid defaults, a
 * deferred task on the worker thread, and SDK setup gated on non-empty ids. Live Launcher
 * activities are tracked through weak references, so this list does not keep a destroyed activity
 * alive.
 */
package com.ol.launcher;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.galtanix.core.ChConst;
import com.galtanix.core.ChargeListener;
import com.galtanix.core.ChargeManager;
import com.galtanix.core.ChargingUtils;
import com.galtanix.model.AdManager;
import com.galtanix.model.ChargingLauncher;
import com.galtanix.ads.LockScreenManager;
import com.galtanix.model.CloudTechManager;
import com.galtanix.model.MobiOfferService;
import com.galtanix.util.GaidUtil;
import com.cloudtech.ads.core.CTService;
import com.example.search.LauncherApp;
import com.welrovan.ol.BuildConfig;
import com.welrovan.ol.R;
import com.lib.ch.ChargingVersionService;
import com.lib.http.ServerHost;
import com.ol.ad.DeviceUtil;
import com.ol.analytics.EventLogger;
import com.ol.cleanupwidget.CleanupUtil;
import com.ol.cleanupwidget.CleanupWidgetState;
import com.ol.launcher.data.DrawerSortByFavoriteManager;
import com.ol.launcher.setting.data.SettingData;
import com.ol.launcher.util.AppUtil;
import com.ol.launcher.util.OsUtil;
import com.stats.tracker.StatisticsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LauncherApplication extends Application implements LauncherApp {
    /**
     * Assigned in attachBaseContext, which runs before content providers and onCreate; getContext
     * returns null only before that point.
     */
    static Context mApplication;

    private static final HandlerThread sWorkerThread;
    private static final Handler sWorker;
    static {
        sWorkerThread = new HandlerThread("launcher-loader");
        sWorkerThread.start();
        sWorker = new Handler(sWorkerThread.getLooper());
    }

    /**
     * Holds only WeakReference entries. Cleared entries are pruned lazily by checkLauncher and
     * removeLauncher.
     */
    private ArrayList mLauncherList = new ArrayList();

    /**
     * setAllApps and setRecentApps mutate these lists in place, so a reference obtained from a
     * getter sees later updates.
     */
    private ArrayList mApps = new ArrayList();
    private ArrayList mRecentApps = new ArrayList();
    private boolean isShowRecent = false;
    private Map mDockIcons = new HashMap();
    private boolean mHasDockFolder = false;

    public static Context getContext() {
        return mApplication;
    }

    /**
     * Defaults to true until setIsNewInstall writes false. onCreate reads the same key directly to
     * decide whether to apply first-install defaults.
     */
    public static Boolean getIsNewInstall(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("key_new_install", true);
    }

    public static void post(Runnable task) {
        sWorker.post(task);
    }
    /**
     * Uses commit, so the flag is written synchronously before this returns.
     */
    public static void setIsNewInstall(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("key_new_install", false).commit();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mApplication = this;
    }

    public final boolean checkLauncher() {
        boolean alive = false;
        // Iterates backwards so that removing an entry does not shift indexes still to be visited.
        // Returns true if at least one Launcher is still reachable.
        for (int i = mLauncherList.size() - 1; i >= 0; i--) {
            WeakReference ref = (WeakReference) mLauncherList.get(i);
            Launcher l = (Launcher) ref.get();
            if (l == null) {
                mLauncherList.remove(ref);
            } else {
                alive = true;
            }
        }
        return alive;
    }

    @Override
    public final ArrayList getAllApps() {
        return mApps;
    }

    public final Map getDockIcons() {
        return mDockIcons;
    }

    public final boolean getHasDockFolder() {
        return mHasDockFolder;
    }

    @Override
    public final ArrayList getRecentApps() {
        return mRecentApps;
    }

    @Override
    public void onCreate() {
        try {
            // Loads AsyncTask's class up front, on the thread running onCreate, so its static
            // initialisation happens there first. Any failure is swallowed.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignored) {
        }
        super.onCreate();

        try {
            // A failure to preset default preferences is ignored, so startup continues.
            LauncherProvider.preSetDefaultPreferences(this,false);
        } catch (Exception e) {
        }

        //charging module
        ChargingVersionService.setServerUrl(ServerHost.apply("http://cfg.example/ol_c_cfg.txt"));
        MobiOfferService.init(
                "o_launcher",
                "OO",
                "o_launcher_battery_charging",
                "pidxot",
                "pidxoc",
                "pidxoo");

        // Compares the current process name with the package name. Secondary processes of the app
        // skip everything up to the GAID fetch.
        String processName = OsUtil.getProcessName(this, android.os.Process.myPid());
        // The remaining setup runs only in the main process
        if (getPackageName().equals(processName)) {
            // The charging service is started only when its cached configuration is reported as
            // expired.
            if(ChargingVersionService.isCacheExpired(LauncherApplication.mApplication)){
                ChargingVersionService.startChargingService(LauncherApplication.mApplication);
            }

            if (MobiOfferService.isOfferEnabled(mApplication)) {
                MobiOfferService.setUserAgent(mApplication,
                        DeviceUtil.getUserAgent(mApplication));
            }
            // Initialises the same ChargeManager instance that the listener below registers on and
            // that onTerminate releases.
            ChargeManager.getInstance(mApplication).init(mApplication);
            if (ChargingVersionService.isFpReqAtLauncherRestart(LauncherApplication.mApplication)) {
                com.lib.facebookad.AdManager.getInstance(mApplication);
            }

            ChargingLauncher.start(mApplication);
            LockScreenManager.getInstance(mApplication).start(mApplication);

            ChargeManager.getInstance(mApplication).addListener(new ChargeListener.Stub() {
                @Override
                public void onChargingStateChanged(boolean state) {
                    // The event name encodes both screen state and charging state; for example,
                    // screen on while plugging in gives charging_on_off_active_on.
                    EventLogger.logEvent(LauncherApplication.this,
                            ChargeManager.getInstance(getApplicationContext()).isScreenOn() ?
                                    "charging_on_off_active_" + (state ? "on" : "off") :
                                    "charging_on_off_notactive_" + (state ? "on" : "off"),
                            BuildConfig.APPLICATION_ID + "");

                    // Acts only on connecting a charger, and only when the custom charging view is
                    // reported valid. FLAG_ACTIVITY_NEW_TASK is required because the start comes
                    // from an application context. The call goes through this class's
                    // startActivity override.
                    if(state == true
                            && ChargingUtils.isDiyChargeValid(LauncherApplication.this)){
                        Intent intent = new Intent(mApplication,ChargingLauncher.class);
                        intent.putExtra(ChConst.KEY_LAUNCHER_MODE, 	ChConst.LAUNCHER_MODE_DIY_CHARGING);
                        intent.putExtra(ChConst.KEY_VIEW_WID, 	ChConst.VAL_KEY_CHARGER_VIEW_DIY_CAHRGE);
                        intent.putExtra(ChConst.KEY_VIEW_ID, 	ChConst.VAL_KEY_CHARGER_VIEW_DIY_CAHRGE);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            });

            LauncherAppState.setApplicationContext(this);
            LauncherAppState.getInstance();
            EventLogger.logEvent(getApplicationContext(), "launcher_process_start");
            HashMap<String, String> params = new HashMap<>();
            params.put("type0", Build.MODEL);
            params.put("type1", CleanupUtil.toDisplayString(CleanupWidgetState.getInstance()));
            StatisticsHelper.logWithParams(mApplication, "launcher_process_start_para", params);

            DisplayMetrics metrics= getResources().getDisplayMetrics();
            final int densityDpi = metrics.densityDpi;
            float diagonalPixels = (float) Math.sqrt(
                    (metrics.widthPixels * metrics.widthPixels)
                            + (metrics.heightPixels * metrics.heightPixels));
            // Diagonal inches equal the pixel diagonal divided by densityDpi. For example, 480x800
            // at 240 dpi gives 932.9/240 ≈ 3.89, which counts as a small phone, while 1080x1920 at
            // 480 dpi gives 2202.9/480 ≈ 4.59, which does not.
            float screenSize = diagonalPixels / densityDpi;
            if(screenSize <= 4){
                Launcher.isSmallPhone = true;
            }else{
                Launcher.isSmallPhone = false;
            }

            final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Nothing in onCreate clears this flag, so the first-install branch repeats on every
            // start until setIsNewInstall writes false.
            final boolean isNewInstall = sharedPrefs.getBoolean("key_new_install", true);
            if(isNewInstall){
                // Records the current version code as both the primary and the default primary
                // version, along with the install time, written synchronously with commit.
                sharedPrefs.edit()
                        .putInt("key_primary_version", AppUtil.getVersionCode(mApplication))
                        .putInt("key_default_primary_version", AppUtil.getVersionCode(mApplication))
                        .putLong("key_current_version_install_time", System.currentTimeMillis())
                        .commit();
                //Default grid setting
                SettingData.setDesktopGridRowDefault(this, Launcher.isSmallPhone ? 4 : getResources().getInteger(R.integer.config_desktop_grid_new_row));
                // Rows above are fixed at 4 on a small phone and otherwise come from config;
                // columns always come from config.
                SettingData.setDesktopGridColumnDefault(this, getResources().getInteger(R.integer.config_desktop_grid__new_column));

                //Default value for unread notification
                SettingData.setNotificationEnableMissedCall(this,false);
                // Each unread-notification type is first switched off, then its matching Default
                // setter is applied.
                SettingData.setNotificationEnableMissedCallDefault(this);
                SettingData.setNotificationEnableUnreadSMS(this,false);
                SettingData.setNotificationEnableUnreadSMSDefault(this);
            }
            // Built here but posted to the launcher-loader thread only after the first-run
            // settings below have been written.
            DeferrableExecutionDispatchTask deferrableExecutionTask = new DeferrableExecutionDispatchTask(LauncherApplication.this);

            if (isNewInstall) {
                SettingData.setIsFirstRunWelcome(this, true);
                SettingData.setDesktopEnableAllowSwipeLeftDefault(this);
            } else {
                AppUtil.isOldUser(this);
            }

            post(deferrableExecutionTask);

            //init drawer sort by favorite
            DrawerSortByFavoriteManager.getInstance(this);

            String activateKey = "YOUR_AD_ACTIVATE_KEY";
            // AdManager is initialised only when the activation key is non-empty.
            if(!TextUtils.isEmpty(activateKey)){
               AdManager.init(
                        mApplication,
                        activateKey,
                        "YOUR_AD_PLACEMENT_ID_1",
                        "YOUR_AD_PLACEMENT_ID_2",
                        "");
            }

            // This id and the booster id are both treated as disabled when empty or equal to the
            // string "0"; only otherwise is the matching SDK started.
            String adPkg = ChargingVersionService.getYeahSdkWugan(this);
            if(!TextUtils.isEmpty(adPkg) && !TextUtils.equals("0",adPkg)){
                CTService.init(this, adPkg);
            }

            String boosterAppId = ChargingVersionService.getYeahSdkBooster(this);
            if(!TextUtils.isEmpty(boosterAppId) && !TextUtils.equals("0",boosterAppId)){
                CloudTechManager.getInstance(LauncherApplication.this).setup(boosterAppId, "", boosterAppId);
            }
        }
        // Runs in every process, outside the main-process check.
        GaidUtil.fetchGaid(getApplicationContext());

    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        LauncherAppState.getInstance().onTerminate();

        ChargeManager.getInstance(getApplicationContext()).release();
    }

    /**
     * Makes the theme package the launcher's theme (the theme store applies packages with it,
     * off the main thread).
     */
    public final void setNewTheme(String packageName, Context context) {
        // The same package name is written under both theme keys.
        SettingData.setThemePackageName(context, packageName);
        SettingData.setCurrentThemePackage(context, packageName);
    }

    /**
     * Called by each Launcher when it is created; it removes itself again with removeLauncher.
     */
    public final void addLauncher(Launcher launcher) {
        // Only a weak reference is stored. Duplicates are allowed, and removeLauncher drops all of
        // them.
        mLauncherList.add(new WeakReference(launcher));
    }

    public final void removeLauncher(Launcher launcher) {
        // A single backward pass removes every entry for this launcher, together with any cleared
        // references.
        for (int i = mLauncherList.size() - 1; i >= 0; i--) {
            WeakReference ref = (WeakReference) mLauncherList.get(i);
            Launcher l = (Launcher) ref.get();
            if ((l == null) || (l.equals(launcher))) {
                mLauncherList.remove(ref);
            }
        }
    }

    public final void setAllApps(ArrayList list) {
        // Copies into the existing list rather than replacing it, so references from getAllApps
        // stay valid. The list passed in must not be null.
        if (mApps != null) {
            mApps.clear();
            mApps.addAll(list);
        }
    }

    public final void setDockIcons(Map map) {
        // Unlike the list setters, this replaces the map reference. The previous map is emptied
        // first, so anyone still holding it sees it become empty. The map passed in is then stored
        // without a copy.
        if (mDockIcons.size() != 0) {
            mDockIcons.clear();
        }
        mDockIcons = map;
    }

    public final void setHasDockFolder(boolean hasDockFolder) {
        mHasDockFolder = hasDockFolder;
    }

    public final void setRecentApps(ArrayList list) {
        if (mRecentApps != null) {
            mRecentApps.clear();
            mRecentApps.addAll(list);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // An intent carrying a browser application-id extra first closes charging. This also
        // applies to the activity started from the charging listener in onCreate.
        if( intent!= null && !TextUtils.isEmpty(intent.getStringExtra("com.android.browser.application_id"))){
            ChargeManager.getInstance(this).closeCharging();
        }
        super.startActivity(intent);
    }
}
