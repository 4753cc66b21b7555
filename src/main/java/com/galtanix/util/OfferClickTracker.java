/*
 * Resolves an offer click off the main thread. handleClick appends the device info to the link. A
 * worker thread walks the link's redirects with resolve, saves the store link's referrer and
 * reports whether a store link was reached. It then posts the opening of the store link, or of the
 * bare link, back to the main looper. resolve sends one request per hop and follows no redirect
 * itself, so each Location is checked against the store patterns before it is loaded.
 */
package com.galtanix.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galtanix.ads.AdStatManager;
import com.galtanix.model.MobiOfferService;
import com.lib.http.ServerHost;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Follows a tracked offer link through its redirects to the store link it ends at, keeps the
 * store link's referrer for the offer and opens the store link. When the link does not end at a
 * store, it is opened as it is.
 */
public final class OfferClickTracker {
    /**
     * Most requests resolve sends for one link; a chain whose tenth Location is still not a store
     * link yields null.
     */
    private static final int MAX_REDIRECTS = 10;

    private OfferClickTracker() {
    }

    public static void trackClick(Context context, String url, String offerId, String source,
                                  String deviceInfo, String pkg, String page) {
        handleClick(context, url, offerId, source, deviceInfo, pkg, page);
    }

    public static void handleClick(final Context context, final String url, final String offerId,
                                   final String source, final String deviceInfo, final String pkg,
                                   final String page) {
        // The worker saves and reports with the application context; only the final open on the
        // main thread uses the caller's context.
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        // Device info is joined as raw text, so any '?' or '&' must already be part of it; this
        // joined link is also the key the referrer is saved under.
        final String trackLink = url + (deviceInfo != null ? deviceInfo : "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String storeLink = resolve(trackLink);
                if (storeLink != null) {
                    // Null is saved when the store link has no referrer parameter.
                    String referrer = Uri.parse(storeLink).getQueryParameter("referrer");
                    AdStatManager.getInstance(app).saveReferrer(trackLink, referrer, offerId);
                }
                // Reported on both outcomes; the last argument tells whether a store link was
                // reached.
                MobiOfferService.reportClick(app, offerId, page, pkg, source,
                        storeLink != null ? "tracked_url" : "tracked_url_failed");
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Falls back to the link without device info when no store link was found.
                        MobiOfferService.openUrl(context, storeLink != null ? storeLink : url);
                    }
                });
            }
        }, "offer-click").start();
    }

    /** The store link the redirects end at, or null. */
    static String resolve(String url) {
        String current = url;
        for (int i = 0; i < MAX_REDIRECTS && current != null; i++) {
            // Tested before each request, so a store link is never fetched, and a link that starts
            // as a store link returns without any request.
            if (isStoreLink(current)) {
                return current;
            }
            // Also covers https; any other scheme that is not a store link ends the walk with
            // null.
            if (!current.startsWith("http")) {
                return null;
            }
            try {
                // ServerHost.apply may change the link that is opened, but the Location is still
                // resolved against the unchanged current link.
                HttpURLConnection conn = (HttpURLConnection) new URL(ServerHost.apply(current)).openConnection();
                // Redirects are taken by hand so each hop can be tested for a store link.
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                int code = conn.getResponseCode();
                String location = conn.getHeaderField("Location");
                conn.disconnect();
                // Only a 3xx reply with a Location goes on; a 200, or a 302 without Location,
                // gives null.
                if (code / 100 != 3 || TextUtils.isEmpty(location)) {
                    return null;
                }
                // Absolute http(s) and root-relative locations are resolved against the current
                // link; anything else passes through unchanged, so a bare relative path like
                // "next" fails the http test on the next pass.
                current = location.startsWith("http") || location.startsWith("/")
                        ? new URL(new URL(current), location).toString() : location;
            } catch (IOException e) {
                // Timeouts and connection errors end the walk with null instead of propagating.
                return null;
            }
        }
        // Reached after the tenth hop; the last Location counts only if it is a store link.
        return current != null && isStoreLink(current) ? current : null;
    }

    private static boolean isStoreLink(String link) {
        return link.startsWith("market://") || link.startsWith("https://play.google.com/store/");
    }
}
