package com.lib.facebookad;

import com.facebook.ads.at;
import com.facebook.ads.h;

/**
 * Load listener of {@link AdManager}: a finished load makes the ads READY and stores the success
 * time; an error makes the state FAILED.
 */
final class AdListener implements at {
    final AdManager manager;

    AdListener(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void a() {
        manager.state = AdState.READY;
        AdManager.recordSuccessTime(manager.appContext);
    }

    @Override
    public void a(h error) {
        // The error object is not kept; only the FAILED state remains.
        manager.state = AdState.FAILED;
    }
}
