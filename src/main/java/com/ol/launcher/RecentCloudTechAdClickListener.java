/*
 * Shows a full-screen recommendation panel for a native ad when clicked. The handler inflates the
 * panel, binds the ad to it under the "recent" placement, adds it to the launcher's drag layer and
 * shows it. It then sets an ads event listener on the shared manager, so a later click on the ad
 * view is logged and reported with empty campaign and package fields. The listener is set anew on
 * each click of this view.
 */
package com.ol.launcher;

import android.view.LayoutInflater;
import android.view.View;

import com.galtanix.model.CloudTechManager;
import com.galtanix.model.MobiOfferService;
import com.galtanix.views.FacebookAdRecommendView;
import com.cloudtech.ads.core.CTAdvanceNative;
import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.core.MultiAdsEventListener;
import com.welrovan.ol.R;
import com.ol.analytics.EventLogger;

final class RecentCloudTechAdClickListener implements View.OnClickListener {
    RecentCloudTechAdClickListener(final AppsCustomizePagedView pagedView, final CTAdvanceNative nativeAd) {
        this.pagedView = pagedView;
        ctAdvanceNative = nativeAd;
    }

    @Override
    public final void onClick(final View view) {
        EventLogger.logEventValue(pagedView.mLauncher, "ad_recent_show_big_pic", "yeah");
        FacebookAdRecommendView recommendView = (FacebookAdRecommendView) LayoutInflater.from(pagedView.mLauncher).inflate(R.layout.charging_facebook_ad_recommend, null);
        recommendView.findViewById(R.id.fb_recommend_container);
        // Width and height of -1 equal the platform's MATCH_PARENT value, so the panel fills the
        // drag layer.
        recommendView.setLayoutParams(new PagedView.LayoutParams(-1, -1));
        recommendView.bindAd(ctAdvanceNative, "recent");
        // The panel holding the ad is added to the drag layer, under the id Back looks for.
        pagedView.mLauncher.getDragLayer().addView(recommendView);
        recommendView.setId(R.id.fb_recommend_parent);
        // 5 dp is converted to pixels with the current display density.
        recommendView.setSpacing(Utilities.pxFromDp(5.0f, pagedView.getResources().getDisplayMetrics()));
        recommendView.show();
        CloudTechManager.getInstance(pagedView.mLauncher).setAdsEventListener(new MultiAdsEventListener() {
            @Override
            public final void onAdviewClicked(CTNative ctn) {
                // The base listener's handling runs before the logging and reporting below.
                super.onAdviewClicked(ctn);
                EventLogger.logEventValue(pagedView.mLauncher, "ad_recent_click_para", "yeah");
                MobiOfferService.reportClick(pagedView.mLauncher, "", "recent", "", "yeah_sdk",
                        "yeah_sdk_click");
            }
        });
    }

    final CTAdvanceNative ctAdvanceNative;
    final AppsCustomizePagedView pagedView;
}
