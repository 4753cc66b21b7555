package com.galtanix.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.galtanix.util.GaidUtil;
import com.ol.ad.DeviceUtil;

import com.lib.ch.ChargingVersionService;
import com.ol.analytics.EventLogger;

/**
 * Client of the own offer server. Only the start-up part is here: the product's tracking names,
 * whether offers are on, and the user agent the offer requests send.
 */
public final class MobiOfferService {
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
        context.getSharedPreferences("mobi_offer", Context.MODE_PRIVATE).edit()
                .putString("user_agent", userAgent).commit();
    }

    /**
     * The device part of a tracked offer link, as query parameters: the advertising id ("-1"
     * when none), the country and the Android version.
     */
    public static String getTrackParam(Context context) {
        String gaid = GaidUtil.getGaid(context);
        return "&gaid=" + (TextUtils.isEmpty(gaid) ? "-1" : Uri.encode(gaid))
                + "&country=" + Uri.encode(DeviceUtil.getCountryCode(context))
                + "&sdk=" + Build.VERSION.SDK_INT;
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
        return Uri.parse(url).buildUpon().appendQueryParameter("tag", tag).build().toString();
    }

    /** Opens the link in the app that shows it. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Nothing opens the link.
        }
    }

    /** Reports a click on an offer or ad: where (page), which offer and app, and how. */
    public static void reportClick(Context context, String offerId, String page, String pkg,
                                   String source, String action) {
        EventLogger.logEvent(context, "offer_click_" + action,
                page + "|" + source + "|" + pkg + "|" + offerId);
    }
}
