/*
 * Handles a click on an offer in the recent row and turns the item's market URL into a download
 * link chosen by infoType. Types 104 and 107 build an offer or a partner link and pass it to the
 * click tracker with the tracking parameters. Any other type builds a direct link, opens it and
 * reports the click as a manual direct URL. In every case the click is logged first and stat 12 is
 * recorded last.
 */
package com.ol.launcher;

import android.view.View;

import com.galtanix.model.MobiOfferService;
import com.galtanix.ads.AdStatManager;
import com.galtanix.util.OfferClickTracker;
import com.ol.analytics.EventLogger;

final class RecentOfferClickListener implements View.OnClickListener {
    RecentOfferClickListener(final AppsCustomizePagedView pagedView, final SuggestAppInfo info) {
        this.pagedView = pagedView;
        this.info = info;
    }

    @Override
    public final void onClick(final View view) {
        EventLogger.logEventValue(pagedView.mLauncher, "ad_recent_click_para", "our");

        String downloadUrl;
        // Each branch tags the link with its own id string; only the last branch opens the URL
        // itself rather than passing it to the tracker.
        if (info.infoType == 104) {
            downloadUrl = MobiOfferService.buildOfferUrl(pagedView.mLauncher, info.mMarketUrl, "ypidxor");
            OfferClickTracker.trackClick(pagedView.mLauncher, downloadUrl, info.campId, info.mOfferSource,
                    MobiOfferService.getTrackParam(pagedView.mLauncher), info.mPkgName, "recent");
        } else if (info.infoType == 107) {
            downloadUrl = MobiOfferService.buildPartnerUrl(pagedView.mLauncher, info.mMarketUrl, "pidxor");
            OfferClickTracker.trackClick(pagedView.mLauncher, downloadUrl, info.campId, info.mOfferSource,
                    MobiOfferService.getTrackParam(pagedView.mLauncher), info.mPkgName, "recent");
        } else {
            downloadUrl = MobiOfferService.buildDirectUrl(pagedView.mLauncher, info.mMarketUrl, "mpidxor");
            MobiOfferService.openUrl(pagedView.mLauncher, downloadUrl);
            MobiOfferService.reportClick(pagedView.mLauncher, info.campId, "recent",
                    info.mPkgName, info.mOfferSource, "manual_direct_url");
        }
        AdStatManager.getInstance(pagedView.mLauncher).recordStat(info.mPkgName, 12);
    }

    final SuggestAppInfo info;
    final AppsCustomizePagedView pagedView;
}
