/*
 * Reports clicks on a CTNative ad view shown by ClearAdDialogActivity, after the SDK base listener
 * has had the click. The placement follows the activity's flags: isProPopup first, then
 * isUnlockMode, otherwise boost, each reported with the yeah_sdk source tags.
 */
package com.ol.widget;

import android.text.TextUtils;

import com.galtanix.model.MobiOfferService;
import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.core.MultiAdsEventListener;
import com.lib.ch.ChargingVersionService;
import com.ol.analytics.EventLogger;

final class AdClickListener extends MultiAdsEventListener{
    final ClearAdDialogActivity activity;

    AdClickListener(ClearAdDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdviewClicked(CTNative ad) {
        super.onAdviewClicked(ad);
        if (activity.isProPopup) {
            ChargingVersionService.recordPopupClickAdTime(activity.getApplicationContext());
            // Only a non-empty clickParam is logged; the time record and the click report run
            // regardless.
            if (!TextUtils.isEmpty(activity.clickParam)) {
                EventLogger.logEventValue(activity.getApplicationContext(), "ad_popup_ad_click_para", activity.clickParam);
            }
            MobiOfferService.reportClick(activity.getApplicationContext(), "","pro_popup", "", "yeah_sdk", "yeah_sdk_click");
        } else if (activity.isUnlockMode) {
            // In unlock mode this logs the bare event, without clickParam.
            EventLogger.logEvent(activity.getApplicationContext(), "ad_unlock_enter_launcher_click");
            MobiOfferService.reportClick(activity.getApplicationContext(), "","charging_popup", "", "yeah_sdk", "yeah_sdk_click");
        } else {
            EventLogger.logEventValue(activity.getApplicationContext(), "ad_boost_click_para", "yeah");
            MobiOfferService.reportClick(activity.getApplicationContext(), "", "boost", "", "yeah_sdk", "yeah_sdk_click");
        }
    }
}
