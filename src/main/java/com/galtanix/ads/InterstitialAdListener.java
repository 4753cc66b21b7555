/*
 * Receives ad-library callbacks through the y interface for an interstitial ad and records its
 * status in a single instance. The status is 100 at first and after an error, and 102 after a
 * load, which also stamps the load time. Clicks are logged through EventLogger with the page name.
 * The last display time and unlock interval are read once, at creation.
 */
package com.galtanix.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.ol.analytics.EventLogger;
import com.facebook.ads.a;
import com.facebook.ads.h;
import com.facebook.ads.y;
import com.lib.ch.ChargingVersionService;

public final class InterstitialAdListener implements y {
	private static InterstitialAdListener instance;
	private static boolean primeUser = false;
	private int adStatus = 100;
	private long loadedTimeMillis = -1;
	private long displayTimeMillis = -1;
	private int unlockEnterIntervalMin = -1;
	private Context context;
	private String pageName = "unknown";

	private InterstitialAdListener(Context context) {
		this.context = context;
		unlockEnterIntervalMin = ChargingVersionService.getUnlockEnterLauDaIntervalMin(context);
		SharedPreferences prefs = this.context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
		displayTimeMillis = prefs.getLong("fb_inter_ad_dislplay_time", -1);
	}

	public static InterstitialAdListener getInstance(Context context) {
		if (instance == null) {
			// Wraps the argument in the application context so the long-lived instance holds no
			// activity.
			instance = new InterstitialAdListener(context.getApplicationContext());
		}
		return instance;
	}

	public static void setPrimeUser(boolean isPrimeUser) {
		primeUser = isPrimeUser;
	}

	@Override
	public final void onAdClicked(a ad) {
		EventLogger.logEvent(context, "fb_sidebar_chap_click_para", pageName);
	}

	@Override
	public final void onAdLoaded(a ad) {
		adStatus = 102;
		loadedTimeMillis = System.currentTimeMillis();
	}

	@Override
	public final void onError(a ad, h adError) {
		adStatus = 100;
		new StringBuilder("onError ").append(adError.b());
	}
}
