package com.galtanix.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.galtanix.util.GaidUtil;
import com.lib.a.GetRequest;
import com.lib.ch.ChargingVersionService;
import com.lib.http.ServerHost;
import com.ol.ad.DeviceUtil;
import com.ol.analytics.EventLogger;

import java.io.IOException;

/**
 * Client of the own offer server (the config's da_server, port 8002): the product's tracking
 * names, whether offers are on, the user agent the offer requests send, the offer list and its
 * cache, the tracked click links and the click reports.
 */
public final class MobiOfferService {
    /**
     * Set only by init. Before that they are null.
     */
    static String sProduct;
    static String sChannel;
    static String sChargingProduct;
    static String sTagText;
    static String sTagChannel;
    static String sTagOrigin;

    private MobiOfferService() {
    }

    /** Product name, channel, charging product name and the three offer tracking tags. */
    public static void init(String product, String channel, String chargingProduct,
                            String tagText, String tagChannel, String tagOrigin) {
        sProduct = product;
        sChannel = channel;
        sChargingProduct = chargingProduct;
        sTagText = tagText;
        sTagChannel = tagChannel;
        sTagOrigin = tagOrigin;
    }

    /** Own offers are on when the remote config enables them (weda_f). */
    public static boolean isOfferEnabled(Context context) {
        return ChargingVersionService.isWedaEnabled(context);
    }

    /** Keeps the user agent that offer requests send. */
    public static void setUserAgent(Context context, String userAgent) {
        // commit writes at once and blocks until it is done.
        context.getSharedPreferences("mobi_offer", Context.MODE_PRIVATE).edit()
                .putString("user_agent", userAgent).commit();
    }

    /**
     * The device part of a tracked offer link, as query parameters: the advertising id ("-1"
     * when none), the country and the Android version.
     */
    public static String getTrackParam(Context context) {
        String gaid = GaidUtil.getGaid(context);
        // Starts with "&", so it is appended to a link that already has a query. With no
        // advertising id on SDK 30 it gives &gaid=-1&country=…&sdk=30.
        return "&gaid=" + (TextUtils.isEmpty(gaid) ? "-1" : Uri.encode(gaid))
                + "&country=" + Uri.encode(DeviceUtil.getCountryCode(context))
                + "&sdk=" + Build.VERSION.SDK_INT;
    }

    static String serverUrl(Context context, String path) {
        // The host comes from the remote config, sent over plain http on port 8002.
        return ServerHost.apply("http://" + ChargingVersionService.getDaServer(context) + ":8002" + path);
    }

    /**
     * Fetches up to count offers (JSON) and keeps them as the cached offers; when the fetch fails,
     * the cached ones.
     */
    public static String getOffers(Context context, int count) {
        Bundle params = new Bundle();
        params.putString("count", String.valueOf(count));
        params.putString("product", sProduct);
        params.putString("channel", sChannel);
        try {
            String json = GetRequest.send(serverUrl(context, "/offer/list"), params);
            // Only a non-empty body replaces the cache. An empty one returns the cached offers.
            if (!TextUtils.isEmpty(json)) {
                context.getSharedPreferences("mobi_offer", Context.MODE_PRIVATE).edit()
                        .putString("offer_json", json).commit();
                return json;
            }
        } catch (IOException e) {
        }
        // Only IOException falls back to the cache. Other exceptions reach the caller.
        return getCachedOfferJson(context);
    }

    /** The offers last fetched, "" when none. */
    public static String getCachedOfferJson(Context context) {
        // Returns "" when nothing was ever cached.
        return context.getSharedPreferences("mobi_offer", Context.MODE_PRIVATE).getString("offer_json", "");
    }

    /** Opens a link in the browser or the store; an empty link opens nothing. */
    public static void openClickUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // A link that no app can open is dropped without notice.
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /** Reports a click on an offer or ad to the offer server, off the calling thread. */
    public static void reportClick(final Context context, String offerId, String page, String pkg, String source,
                                   String action) {
        // Logged at once, before the network send. Action "open" gives the event offer_click_open.
        EventLogger.logEvent(context, "offer_click_" + action, page + "|" + source + "|" + pkg + "|" + offerId);
        final Bundle params = new Bundle();
        params.putString("offer_id", offerId);
        params.putString("page", page);
        params.putString("pkg", pkg);
        params.putString("source", source);
        params.putString("action", action);
        params.putString("product", sProduct);
        // Each report gets a new thread. A failed send is dropped, not retried.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GetRequest.send(serverUrl(context, "/offer/report"), params);
                } catch (IOException e) {
                }
            }
        }).start();
    }

    /** The tracked link of an offer opened directly. */
    public static String buildDirectClickUrl(Activity activity, String url, String tag) {
        return buildClickUrl(activity, url, tag, "direct");
    }

    /** The tracked link of an offer resolved through its redirects. */
    public static String buildJsClickUrl(Activity activity, String url, String tag) {
        return buildClickUrl(activity, url, tag, "js");
    }

    /** The tracked link of a latest offer. */
    public static String buildLatestClickUrl(Activity activity, String url, String tag) {
        return buildClickUrl(activity, url, tag, "latest");
    }

    /** The link with the tracking tag, the kind of click and the product; null for no link. */
    static String buildClickUrl(Context context, String url, String tag, String kind) {
        // An empty url gives null. The context is not used.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // offer?b=1 with tag t gives offer?b=1&pid=t&kind=direct&product=… A null product is sent
        // as "null".
        return url + (url.contains("?") ? "&" : "?") + "pid=" + Uri.encode(tag) + "&kind=" + kind
                + "&product=" + Uri.encode(String.valueOf(sProduct));
    }

    /** The JS offer's click link, tagged with where it was clicked. */
    public static String buildOfferUrl(Context context, String url, String tag) {
        return appendTag(url, tag);
    }

    /** The latest (partner) offer's click link, tagged. */
    public static String buildPartnerUrl(Context context, String url, String tag) {
        return appendTag(url, tag);
    }

    /** The direct offer's click link, tagged. */
    public static String buildDirectUrl(Context context, String url, String tag) {
        return appendTag(url, tag);
    }

    private static String appendTag(String url, String tag) {
        // The url must not be null. An existing tag parameter is kept, so the link would then
        // carry two.
        return Uri.parse(url).buildUpon().appendQueryParameter("tag", tag).build().toString();
    }

    /** Opens the link in the app that shows it. */
    public static void openUrl(Context context, String url) {
        // Same as openClickUrl, so empty links open nothing.
        openClickUrl(context, url);
    }
}
