/*
 * Keeps one process-wide ad object of type aq and tracks its load state, so callers get it only
 * once it is loaded and still fresh. The constructor reads the placement id and request count from
 * ChargingVersionService and starts a load. getAd either returns the loaded ad or starts a new
 * load when the state is idle, failed or expired. Freshness is measured against a time that
 * recordBoostSuccess writes to shared preferences.
 */
package com.galtanix.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.ads.ai;
import com.facebook.ads.aq;
import com.lib.ch.ChargingVersionService;

public final class AdLoaderManager {
	private static AdLoaderManager instance;
	private aq ad;
	int adState = AdState.IDLE;
	Context context;
	/**
	 * Static, so setPlacementId changes it for the single instance, even before that instance
	 * exists.
	 */
	private static String placementId;
	private static int adRequestCount = 2;

	private final int retryMessageId = 1001;
	private RetryHandler retryHandler;

	private AdLoaderManager(Context context) {
		this.context = context.getApplicationContext();
		retryHandler = new RetryHandler(this);
		setPlacementId(ChargingVersionService.getFbPidBoost(this.context));
		adRequestCount = ChargingVersionService.getFpReqNum(this.context);
		loadAd();
	}

	public static AdLoaderManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdLoaderManager(context);
		}
		// Replaces the stored context on every call, always with the application context rather
		// than an activity.
		instance.context = context.getApplicationContext();
		return instance;
	}

	/**
	 * "-1" switches to the fixed placeholder string and "0" leaves the current value, which stays
	 * null if never set and then blocks loading. Any other value, including null, replaces it.
	 */
	public static void setPlacementId(String newPlacement) {
		if (TextUtils.equals(newPlacement, "-1")) {
			placementId = "YOUR_PLACEMENT_ID";
		} else if (TextUtils.equals(newPlacement, "0")) {
			// "0" keeps the current placement
		} else {
			placementId = newPlacement;
		}
	}

	private void loadAd() {
		if (!ChargingVersionService.isPkgNameMatching(context)) {
			return;
		}

		if (adState == AdState.LOADED || adState == AdState.LOADING) {
			return;
		}

		if (TextUtils.isEmpty(placementId)) {
			return;
		}

		AdLoadListener adLoadListener = new AdLoadListener(this);
		ad = new aq(context, placementId, adRequestCount);
		ad.a(adLoadListener);
		// LOADING is set before the request starts, so a second loadAd call in the meantime
		// returns at the state guard above.
		adState = AdState.LOADING; // ad loading ...
		ad.a(ai.e);
		if (retryHandler != null) {
			Message message = retryHandler.obtainMessage();
			message.what = retryMessageId;
			// Posts message 1001 to RetryHandler 300000 ms (five minutes) later, and RetryHandler
			// decides what to do with it.
			retryHandler.sendMessageDelayed(message, 5 * 60 * 1000L);
		}
	}

	public final aq getAd() {
		aq loadedAd = null;

		if (adState == AdState.IDLE || adState == AdState.FAILED) {
			loadAd();
		} else if (adState == AdState.LOADED) {
			loadedAd = ad;
			long recordTime = context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS).getLong(
					"pref_fb_ad_boost_suc_time", -1);
			int expireMinutes = ChargingVersionService.getFpCacheMins(context);
			// Expired when no success time was recorded, or when more than getFpCacheMins minutes
			// have passed, so 30 minutes gives a 1800000 ms window. An expired ad is still
			// returned for this call while the reload replaces the field.
			boolean expired = (recordTime < 0 ? true : System.currentTimeMillis() - recordTime > expireMinutes * 60
					* 1000);
			if (expired) {
				adState = AdState.IDLE;
				loadAd();
			}
		} else if (adState == AdState.LOADING) {
			// still loading, nothing to return yet
		}

		return loadedAd;
	}

	public static void recordBoostSuccess(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS);
		prefs.edit().putLong("pref_fb_ad_boost_suc_time", System.currentTimeMillis()).commit();
	}
}
