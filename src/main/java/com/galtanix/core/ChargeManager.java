/*
 * Keeps one process-wide instance holding the application context, a listener list, a screen-on
 * flag and a weak link to the open charging screen. Nothing is watched until init registers its
 * receiver. Power connect and disconnect become onChargingStateChanged(true/false) calls to each
 * listener, and screen on/off only update the flag. A user-present broadcast opens the unlock
 * popup and records the show time when ChargingVersionService allows it. release unregisters,
 * clears the listeners and drops the singleton, so the next getInstance builds a fresh one.
 */
package com.galtanix.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.lib.ch.ChargingVersionService;
import com.ol.widget.ClearAdDialogActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Watches the charger and the screen and tells its listeners when charging starts or stops. On
 * an unlock it opens the unlock popup when the config allows it. It also knows the open charging
 * screen, so that it can close it.
 */
public final class ChargeManager {
    /**
     * Read and written under the class lock, in getInstance and in release.
     */
    private static ChargeManager sInstance;

    /**
     * Always an application context, so the singleton does not keep an activity alive.
     */
    private Context mContext;
    private final List<ChargeListener> mListeners = new ArrayList<>();
    private BroadcastReceiver mReceiver;
    /**
     * Assumed on until init reads the real state from PowerManager.
     */
    private boolean mScreenOn = true;
    /**
     * Weak, so a charging screen that is gone without calling setChargingScreen(null) can still be
     * collected.
     */
    private WeakReference<Activity> mChargingScreen;

    private ChargeManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ChargeManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ChargeManager(context);
        }
        return sInstance;
    }

    /** Starts watching power connect/disconnect, screen on/off and the unlock. */
    public void init(Context context) {
        Context appContext = context.getApplicationContext();
        // A second init with the same application context does nothing; with another context the
        // old receiver is unregistered first, so broadcasts are not delivered twice.
        if (mReceiver != null) {
            if (mContext == appContext) {
                return;
            }
            // unregisterReceiver throws if the receiver is not registered there; that case is
            // ignored.
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception ignored) {
            }
        }
        mContext = appContext;
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // With no PowerManager the screen is taken as on.
        mScreenOn = pm == null || pm.isInteractive();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    mScreenOn = true;
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    mScreenOn = false;
                } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                    notifyCharging(true);
                } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                    notifyCharging(false);
                } else if (Intent.ACTION_USER_PRESENT.equals(action) && ChargingVersionService.shouldShowUnlockAd(mContext)) {
                    ClearAdDialogActivity.show(mContext, new Intent().putExtra(ClearAdDialogActivity.EXTRA_UNLOCK_MODE, true)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    ChargingVersionService.recordChargingAdShowTime(mContext);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered at runtime because screen on/off broadcasts only reach receivers registered
        // this way.
        mContext.registerReceiver(mReceiver, filter);
    }

    private void notifyCharging(boolean state) {
        // Iterates a copy so a listener that adds or removes listeners during its callback does
        // not break the loop.
        for (ChargeListener listener : new ArrayList<>(mListeners)) {
            listener.onChargingStateChanged(state);
        }
    }

    public void addListener(ChargeListener listener) {
        // Adding the same listener twice still notifies it once per event.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(ChargeListener listener) {
        mListeners.remove(listener);
    }

    public boolean isScreenOn() {
        return mScreenOn;
    }

    /** The charging screen tells it is open (or closed, with null). */
    public void setChargingScreen(Activity activity) {
        // Null clears the link.
        mChargingScreen = activity == null ? null : new WeakReference<>(activity);
    }

    /** Closes the charging screen if it is open. */
    public void closeCharging() {
        Activity activity = mChargingScreen == null ? null : mChargingScreen.get();
        // The weak link may already be cleared, and a finishing activity is not finished again.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        // Cleared in every case, so a second call does nothing.
        mChargingScreen = null;
    }

    /** Stops watching and drops the listeners. */
    public void release() {
        if (mReceiver != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception ignored) {
            }
            mReceiver = null;
        }
        mListeners.clear();
        // Same lock as getInstance; code still holding the old instance keeps an object with no
        // receiver and no listeners.
        synchronized (ChargeManager.class) {
            sInstance = null;
        }
    }
}
