package com.galtanix.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler of {@link AdLoaderManager}. Message 1001 is the load timeout: a load still
 * running then counts as failed, so the next getAd starts another.
 */
final class RetryHandler extends Handler {
	final AdLoaderManager manager;

	RetryHandler(AdLoaderManager manager) {
		// Uses the main looper, so handleMessage runs on the UI thread whichever thread posted.
		super(Looper.getMainLooper());
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		// A load that already ended as LOADED or FAILED is left alone.
		if (msg.what == 1001 && manager.adState == AdState.LOADING) {
			manager.adState = AdState.FAILED;
		}
	}
}
