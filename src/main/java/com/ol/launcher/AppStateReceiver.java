package com.ol.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galtanix.model.MobiOfferService;
import com.galtanix.ads.AdStatManager;
import com.galtanix.util.PreLoadService;
import com.ol.ad.AdPkgChecker;
import com.ol.ad.StatsTracker;
import com.ol.launcher.util.AppUtil;

/**
 * Receives package-install broadcasts and records them, with extra handling when the installed
 * package is an ad package.
 */
public class AppStateReceiver extends BroadcastReceiver {

    private final String TAG = AppStateReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            // Only package additions are handled; other actions fall through and nothing happens.
            case Intent.ACTION_PACKAGE_ADDED:
                String pkg = null;
                if (intent.getData() != null) {
                    // For a package broadcast the data URI is "package:<name>", so the
                    // scheme-specific part is the package name.
                    pkg = intent.getData().getSchemeSpecificPart();
                }
                // An install without a package name is ignored, so no tracking or stats are
                // recorded for it.
                if (!TextUtils.isEmpty(pkg)) {
                    MobiOfferService.getTrackParam(context);

                    boolean isAd = AppUtil.checkAdPkg(context, pkg);
                    if (isAd) {
                        PreLoadService.preload(context, pkg, "ypidxon", "mpidxon");
                        // app unlock
                        if (AdPkgChecker.isUnlockApp(context, pkg)) {
                            // Only ad packages that also pass the unlock check send this
                            // broadcast, carrying the package and a flag to show a toast.
                            Intent unlockIntent = new Intent("com.ol.launcher.UNLOCK_SUC_INTENT");
                            unlockIntent.putExtra("extra_unlock_toast", true);
                            unlockIntent.putExtra("extra_unlock_pkg", pkg);
                            context.sendBroadcast(unlockIntent);
                        }
                    }

                    // The timestamp is in seconds, and the last value is 1 for an ad package and 0
                    // otherwise.
                    StatsTracker.trackEvent(
                            context,
                            "app_ins",
                            pkg,
                            System.currentTimeMillis() / 1000,
                            isAd ? 1 : 0
                    );

                    AdStatManager.getInstance(context).queueStatsTask(pkg);

                }
                break;
        }
    }
}
