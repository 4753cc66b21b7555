/*
 * Handles a tap on the ClearAdDialogActivity ad button and reports it under one placement chosen
 * from the activity's flags, always with the fb source tags. isProPopup is tested first, so it
 * wins when both flags are set; with neither set, the click counts as boost.
 */
package com.ol.widget;

import android.text.TextUtils;
import android.view.View;

import com.galtanix.model.MobiOfferService;
import com.lib.ch.ChargingVersionService;
import com.ol.analytics.EventLogger;

final class AdButtonListener implements View.OnClickListener {
    final ClearAdDialogActivity activity;

    AdButtonListener(ClearAdDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.isProPopup) {
            ChargingVersionService.recordPopupClickAdTime(activity.getApplicationContext());
            // A null or empty clickParam skips only this event, not the time record or the click
            // report.
            if (!TextUtils.isEmpty(activity.clickParam)) {
                EventLogger.logEventValue(activity.getApplicationContext(), "ad_popup_ad_click_para", activity.clickParam);
            }
            MobiOfferService.reportClick(activity.getApplicationContext(), "", "pro_popup", "", "fb", "fb_sdk_click");
        } else if (activity.isUnlockMode) {
            // Unlike the pro branch, clickParam is logged here even when it is empty.
            EventLogger.logEventValue(activity.getApplicationContext(), "ad_unlock_enter_launcher_click", activity.clickParam);
            MobiOfferService.reportClick(activity.getApplicationContext(), "", "charging_popup", "", "fb", "fb_sdk_click");
        } else {
            EventLogger.logEventValue(activity.getApplicationContext(), "ad_boost_click_para", "fb");
            MobiOfferService.reportClick(activity.getApplicationContext(), "", "boost", "", "fb", "fb_sdk_click");
        }
    }
}
