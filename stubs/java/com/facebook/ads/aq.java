package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook Audience Network SDK (not served; shrunk name kept): the native-ads
 * manager of one placement. A load answers on the main thread, as the SDK does: with no network it
 * fails with a network error, otherwise it holds the requested number of ads (without creatives,
 * as there is no ad server here).
 */
public final class aq {
    private final Context context;
    private final String placementId;
    private final int count;
    private final List<z> ads = new ArrayList<>();
    private at listener;
    private int next;

    public aq(Context context, String placementId, int count) {
        this.context = context.getApplicationContext();
        this.placementId = placementId;
        this.count = count;
    }

    /** Sets the load listener. */
    public void a(at listener) {
        this.listener = listener;
    }

    /** Starts a load. */
    public void a(ai cache) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                if (info == null || !info.isConnected()) {
                    if (listener != null) {
                        listener.a(new h(1000, "Network Error"));
                    }
                    return;
                }
                ads.clear();
                next = 0;
                // Always exactly count ads when online; the SDK may load fewer, or report error
                // 1001, no fill.
                for (int i = 0; i < count; i++) {
                    ads.add(new z(placementId));
                }
                if (listener != null) {
                    listener.a();
                }
            }
        });
    }

    /** The number of ads loaded. */
    public int a() {
        return ads.size();
    }

    /** The next ad, in turn; null when none is loaded. */
    public z b() {
        if (ads.isEmpty()) {
            return null;
        }
        z ad = ads.get(next % ads.size());
        next++;
        return ad;
    }
}
