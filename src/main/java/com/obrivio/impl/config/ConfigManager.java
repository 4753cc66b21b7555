/*
 * Keeps one process-wide ConfigManager that lazily builds a RemoteConfig from the config saved in
 * SdkPrefs. On first init it also registers a ConfigRefresher with the RefreshScheduler, so that
 * periodic broadcasts can fetch a newer config. ConfigResponseHandler later replaces the cached
 * config field directly.
 */
package com.obrivio.impl.config;

import android.content.Context;

import com.obrivio.impl.Constants;
import com.obrivio.impl.util.SdkPrefs;

public final class ConfigManager {

    private static final String TAG = Constants.CONFIG_MANAGER_TAG;

    // //////////////////////////////////////////////
    // SINGLETON SUPPORTS
    // //////////////////////////////////////////////

    static ConfigManager instance;

    private RefreshListener refreshListener;

    Context appContext;

    RemoteConfig config = null;

    private ConfigManager(Context context) {
        this.refreshListener = new ConfigRefresher(this);
        // Only the application context is kept, so the long-lived singleton does not hold on to
        // the caller's context.
        this.appContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        if (null == instance) {

            // The listener is registered only when the instance is first created, so it is added
            // once per process.
            instance = new ConfigManager(context);

            RefreshScheduler scheduler = RefreshScheduler.getInstance(context);
            scheduler.listeners.add(instance.refreshListener);
        }

    }

    public synchronized static ConfigManager getInstance(Context context) {
        init(context);
        return instance;
    }


    // //////////////////////////////////////////////
    // EXTERNAL CALLS
    // //////////////////////////////////////////////

    public final RemoteConfig getConfig() {

        // Built from the saved prefs on the first call. Later calls return the same object until
        // ConfigResponseHandler swaps in a new one.
        if (config == null) {

            /*
             * 更新配置参数
             */
            config = new RemoteConfig(SdkPrefs.getSavedConfig(appContext));

        }

        return config;
    }


}
