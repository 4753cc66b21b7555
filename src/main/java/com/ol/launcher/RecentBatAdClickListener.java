/*
 * Handles a click on a suggested item in the recent row. If the item carries a native ad and the
 * ad manager returns a native ad, the click is forwarded to it, logged and reported with the
 * item's campaign and package. Every click, with or without an ad, is then logged as a recent ad
 * click and recorded as stat 12 for the package.
 */
package com.ol.launcher;

import android.view.View;

import com.obrivio.BatNativeAd;
import com.galtanix.model.AdManager;
import com.galtanix.model.MobiOfferService;
import com.galtanix.ads.AdStatManager;
import com.ol.analytics.EventLogger;

final class RecentBatAdClickListener implements View.OnClickListener {


    RecentBatAdClickListener(final AppsCustomizePagedView pagedView, final SuggestAppInfo info) {
        this.pagedView = pagedView;
        this.info = info;
    }

    @Override
    public final void onClick(final View view) {
        if (info.mBatAd != null) {
            // If no native ad is returned, the click is not forwarded or reported, but the logging
            // below still runs.
            BatNativeAd ad = AdManager.getInstance(pagedView.mLauncher).getNativeAd(false);
            if (ad != null) {
                ad.clickAd(info.mBatAd);
                EventLogger.logEventValue(pagedView.mLauncher, "ad_recent_click_para", "bat");
                MobiOfferService.reportClick(pagedView.mLauncher, info.campId,
                        "recent", info.mPkgName, "bat",
                        "bat_sdk_click");
            }
        }

        EventLogger.logEvent(pagedView.mLauncher, "click_bat_ad_from_recent");
        AdStatManager.getInstance(pagedView.mLauncher).recordStat(info.mPkgName, 12);
    }

    final SuggestAppInfo info;
    final AppsCustomizePagedView pagedView;
}
