/*
 * Callback that BaseActivity hands to its sliding menu, acting only when the activity holds a
 * SidebarFragment. It logs an open event, refreshes the sidebar container's views, reports
 * "sidebar_open" to AdPkgChecker and may start loading an interstitial ad. Any exception is
 * swallowed, so a failure silently skips the remaining steps.
 */
package com.ol.slidingmenu;

import android.text.TextUtils;

import com.facebook.ads.InterstitialAd;
import com.galtanix.ads.InterstitialAdListener;
import com.lib.ch.ChargingVersionService;
import com.ol.ad.AdPkgChecker;
import com.ol.analytics.EventLogger;
import com.ol.slidingmenu.lib.k;

final class MenuOpenListener implements k {
	final BaseActivity activity;

	MenuOpenListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a() {
		if (this.activity.mFrag != null && (this.activity.mFrag instanceof SidebarFragment)) {
			try {
				EventLogger.logEvent(this.activity.getApplicationContext(), "Sidebar_launcher", "open");
				SidebarFragment sidebarFragment = (SidebarFragment) this.activity.mFrag;
				if (sidebarFragment.container != null) {
					sidebarFragment.container.refreshViews();
				}
				AdPkgChecker.getInstance().sendEvent("sidebar_open");
				// the sidebar interstitial
				String placementId = ChargingVersionService.getFbPidSidebarChap(this.activity);
				// A null, empty or "0" placement id means no ad is loaded. For example, "0" skips
				// the request, while any other id builds and loads one.
				if (!TextUtils.isEmpty(placementId) && !TextUtils.equals(placementId, "0")) {
					InterstitialAd interstitialAd = new InterstitialAd(this.activity, placementId);
					interstitialAd.setAdListener(InterstitialAdListener.getInstance(this.activity));
					interstitialAd.loadAd();
				}
			} catch (Exception e) {
			}
		}
	}
}
