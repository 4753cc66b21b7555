/*
 * ObriVioPlugin.adClicked packs the ad's campaign id, package, landing URL, click info and extra
 * data into an Intent for ObriVioActivity, and onCreate reads the same extras back in that
 * activity. From them it builds an AdClick and hands it to AdRequest.resolve. The listener given
 * there opens the resolved target through AppUtils and finishes the activity, so the activity
 * lives only while one click resolves.
 */
package com.obrivio.impl.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrivio.ObriVioActivity;
import com.obrivio.impl.BaseActivityDelegate;
import com.obrivio.impl.model.AdClick;
import com.obrivio.impl.model.AdItem;
import com.obrivio.impl.request.AdRequest;
import com.obrivio.impl.util.AppUtils;
import com.obrivio.impl.view.ClickWaitView;

/**
 * Delegate of ObriVioActivity for an ad click: shows a full-screen wait view while the click
 * resolves, then opens the target and closes the activity.
 */
public final class ObriVioPlugin extends BaseActivityDelegate {
    /**
     * adClicked writes these keys and onCreate reads them, so both sides must keep the same names.
     */
    private static final String EXTRA_CAMP_ID = "camp_id";
    private static final String EXTRA_PACKAGE = "package";
    private static final String EXTRA_LANDING_URL = "landing_url";
    private static final String EXTRA_CLICK_INFO = "click_info";
    private static final String EXTRA_EXTRA_DATA = "extra_data";

    public ObriVioPlugin(Activity activity) {
        super(activity);
    }

    /**
     * Starts ObriVioActivity for the clicked ad.
     */
    public static void adClicked(Context context, AdItem ad) {
        Intent intent = new Intent(context, ObriVioActivity.class);
        intent.putExtra(EXTRA_CAMP_ID, ad.getCampId());
        intent.putExtra(EXTRA_PACKAGE, ad.getPackageName());
        intent.putExtra(EXTRA_LANDING_URL, ad.landingUrl);
        intent.putExtra(EXTRA_CLICK_INFO, ad.clickInfo);
        intent.putExtra(EXTRA_EXTRA_DATA, ad.extraData);
        // Without this flag the start fails from an application or service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void onCreate(Bundle savedInstanceState) {
        Intent intent = activity.getIntent();
        String landingUrl = intent.getStringExtra(EXTRA_LANDING_URL);
        // With no landing URL there is nothing to resolve, so the activity closes before any view
        // is set.
        if (landingUrl == null) {
            activity.finish();
            return;
        }
        activity.setContentView(new ClickWaitView(activity));
        // resolvedAt 0 marks the click as not yet resolved. AdRequest fills clickUrl, linkType and
        // resolvedAt into this same object.
        AdClick click = new AdClick(intent.getStringExtra(EXTRA_CAMP_ID), intent.getStringExtra(EXTRA_PACKAGE),
                landingUrl, 0L, intent.getStringExtra(EXTRA_CLICK_INFO));
        click.extraData = intent.getStringExtra(EXTRA_EXTRA_DATA);
        // force false lets a kept resolution for the same campId/package pair be reused instead of
        // fetched again. The listener runs on the main thread.
        AdRequest.resolve(activity, click, new AdRequest.Listener() {
            @Override
            public void handleClickEvent(AdClick resolved) {
                // If the activity is already closing, the user has left, so the target is not
                // opened.
                if (!activity.isFinishing()) {
                    AppUtils.openAdTarget(activity, resolved);
                    activity.finish();
                }
            }
        }, false);
    }
}
