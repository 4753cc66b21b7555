package com.galtanix.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.galtanix.ads.AdStatManager;
import com.galtanix.model.MobiOfferService;
import com.lib.http.ServerHost;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Follows an offer's tracked click link, off the main thread, through its redirects to the store
 * link; keeps the store link's referrer for the offer, reports the click and opens the store link.
 * A link that cannot be followed is opened as it is.
 */
public final class OfferClickTracker {

    private OfferClickTracker() {
    }

    public static void handleClick(final Activity activity, final String url, final String offerId, final String source,
                                   final String deviceInfo, final String pkg, final String page) {
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String trackLink = url + (deviceInfo == null ? "" : deviceInfo);
                String storeLink = resolve(trackLink);
                String referrer = Uri.parse(storeLink).getQueryParameter("referrer");
                if (referrer != null) {
                    AdStatManager.getInstance(context).saveReferrer(trackLink, referrer, offerId);
                }
                MobiOfferService.reportClick(context, offerId, page, pkg, source, "js_click");
                final String opened = storeLink;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        MobiOfferService.openClickUrl(context, opened);
                    }
                });
            }
        }).start();
    }

    /** The link the redirects end at: the first that is not http(s), or the last one followed. */
    static String resolve(String link) {
        String current = link;
        try {
            for (int hop = 0; hop < 10 && current.startsWith("http"); hop++) {
                HttpURLConnection connection = (HttpURLConnection) new URL(ServerHost.apply(current)).openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                if (code / 100 != 3 || location == null) {
                    break;
                }
                current = location;
            }
        } catch (Exception e) {
            // opened as far as it was followed
        }
        return current;
    }
}
