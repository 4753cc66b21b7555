package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network SDK (not served): an interstitial ad of one
 * placement. A load answers its listener on the main thread: with no network an error, otherwise
 * loaded (without a creative, as there is no ad server here).
 */
public final class InterstitialAd implements a {
    private final Context context;
    private final String placementId;
    private y listener;

    public InterstitialAd(Context context, String placementId) {
        this.context = context.getApplicationContext();
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(y listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                if (listener == null) {
                    return;
                }
                if (info == null || !info.isConnected()) {
                    listener.onError(InterstitialAd.this, new h(1000, "Network Error"));
                } else {
                    // Loaded whenever online; the SDK reports error 1001, no fill, when no ad
                    // comes.
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }
}
