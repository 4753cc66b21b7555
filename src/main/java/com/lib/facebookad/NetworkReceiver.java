/*
 * Turns screen-on and connectivity broadcasts into config refreshes and ad requests. A
 * connectivity change restarts the ChargingVersionService fetch when its cache has expired. If the
 * receiver was built with an AdManager, the battery status, the united id and the charging flag
 * then decide whether getReadyAd is called.
 */
package com.lib.facebookad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.lib.ch.ChargingVersionService;

/**
 * Reacts to screen-on and connectivity broadcasts by asking the manager for ads when conditions
 * allow. The instance declared in the manifest has no manager: it only restarts the config fetch.
 */
public final class NetworkReceiver extends BroadcastReceiver {
    final AdManager manager;

    public NetworkReceiver() {
        this(null);
    }

    NetworkReceiver(AdManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        boolean charging;
        boolean unitedOn;

        // Null when no network is active, which blocks the request below.
        NetworkInfo networkInfo =  ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        if("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            if(ChargingVersionService.isCacheExpired(context)) {
                ChargingVersionService.startChargingService(context);
            }
        }

        if(this.manager == null) {
            return;
        }

        boolean chargingOn = false;
        // Registering a null receiver only returns the last sticky battery broadcast, or null if
        // there is none, without subscribing.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        if(batteryStatus != null) {
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // Charging and full both count as plugged in here.
            if(status != BatteryManager.BATTERY_STATUS_CHARGING && status != BatteryManager.BATTERY_STATUS_FULL) {
                charging = false;
            }
            else {
                charging = true;
            }
        }
        else {
            charging = false;
        }

        // A null id counts as on, since only the exact string "0" turns it off.
        if(TextUtils.equals("0", ChargingVersionService.getFpPidUnitedPid(context))) {
            unitedOn = false;
        }
        else {
            unitedOn = true;
        }

        if(ChargingVersionService.isFpChargingPidCacheEnabled(context)) {
            chargingOn = true;
        }

        // Example: united id "0", charging flag on, status FULL and an available network lead to a
        // call, but the same case unplugged does not. The returned ad is dropped, so the call
        // matters only for the request it may start.
        if((unitedOn ||(chargingOn && charging)) && (networkInfo != null) && networkInfo.isAvailable()) {
            this.manager.getReadyAd();
            return;
        }


    }
}
