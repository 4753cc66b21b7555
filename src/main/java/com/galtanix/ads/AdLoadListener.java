package com.galtanix.ads;

import com.facebook.ads.at;
import com.facebook.ads.h;

/**
 * Load listener of {@link AdLoaderManager}: a finished load makes the ad LOADED and stores the
 * success time; an error makes the state FAILED.
 */
final class AdLoadListener implements at {
	final AdLoaderManager manager;

	AdLoadListener(AdLoaderManager manager) {
		this.manager = manager;
	}

	@Override
	public void a() {
		// RetryHandler acts only on LOADING, so this state also disarms the timeout.
		manager.adState = AdState.LOADED;
		AdLoaderManager.recordBoostSuccess(manager.context);
	}

	@Override
	public void a(h error) {
		manager.adState = AdState.FAILED;
	}
}
