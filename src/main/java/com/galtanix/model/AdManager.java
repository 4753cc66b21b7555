package com.galtanix.model;

import android.content.Context;

import com.obrivio.Ad;
import com.obrivio.AdError;
import com.obrivio.BatNativeAd;
import com.obrivio.IAdListener;
import com.obrivio.impl.model.AdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's bridge to the Bat native-ad SDK: loads the app picks placement for a list screen,
 * keeps one loaded native ad for the suggestion row and the new-app popup, and turns Bat ads
 * into RecommendItems.
 */
public final class AdManager {
    /** The app picks placement, set by init. */
    public static String APP_PICKS_PLACEMENT_ID = "";
    /**
     * Ads asked for per load: 10 for an app picks list, 4 for the shared native ad.
     */
    private static final int PICKS_ADS_NUM = 10;
    private static final int NATIVE_ADS_NUM = 4;

    /**
     * Null until init. Before then getNativeAd starts no load.
     */
    private static String appKey;
    private static String nativePlacementId = "";
    private static String channel;
    private static AdManager instance;

    private final Context context;
    private BatNativeAd nativeAd;
    private BatNativeAd loading;
    private boolean refreshing;

    private AdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    /**
     * Stores the app key and the two placements (app picks, native ad) and starts loading the
     * native ad.
     */
    public static void init(Context context, String key, String picksPlacementId, String adPlacementId, String adChannel) {
        // Set before the load, since newAd reads these fields.
        appKey = key;
        APP_PICKS_PLACEMENT_ID = picksPlacementId;
        nativePlacementId = adPlacementId;
        channel = adChannel;
        // Passes reload true, but a load already running is not doubled.
        getInstance(context).getNativeAd(true);
    }

    /**
     * Loads the placement; the listener gets the BatNativeAd when it has ads.
     */
    public static void loadBatAd(Context context, String placementId, IAdListener listener) {
        // Each call builds a new ad. Nothing is kept here, and the listener owns the result.
        newAd(context, placementId, PICKS_ADS_NUM).load(listener);
    }

    private static BatNativeAd newAd(Context context, String placementId, int adsNum) {
        BatNativeAd ad = new BatNativeAd(context.getApplicationContext(), placementId);
        ad.setAppKey(appKey);
        ad.setAdsNum(adsNum);
        ad.setChannel(channel);
        return ad;
    }

    public static ArrayList toRecommendItems(BatNativeAd ad) {
        return toRecommendItems(ad, null);
    }

    /**
     * One RecommendItem (type 1) per loaded ad. A list given is cleared and refilled.
     */
    public static ArrayList toRecommendItems(BatNativeAd ad, ArrayList items) {
        // A null list gives a new one. A given list is cleared first, so it ends empty when ad is
        // null.
        if (items == null) {
            items = new ArrayList();
        }
        items.clear();
        List ads = ad == null ? null : ad.getNativeAds();
        if (ads != null) {
            for (Object o : ads) {
                // Each element must be an AdItem, or the cast throws ClassCastException.
                AdItem adItem = (AdItem) o;
                RecommendItem item = new RecommendItem();
                item.type = 1;
                item.title = adItem.title;
                item.summary = adItem.description;
                item.iconUrl = adItem.iconUrl;
                item.packageName = adItem.getPackageName();
                item.campId = adItem.getCampId();
                // url is never null, while clickUrl may be.
                item.url = adItem.landingUrl != null ? adItem.landingUrl : "";
                item.clickUrl = adItem.landingUrl;
                item.batAd = (Ad) adItem;
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The loaded native ad, or null while none has loaded. A new load starts when asked, when
     * a refresh was asked for, or when none was made yet.
     */
    public synchronized BatNativeAd getNativeAd(boolean reload) {
        // At most one load runs at a time, since loading is non-null while one runs. A reload
        // during a load returns the old ad and starts nothing.
        if ((reload || refreshing || nativeAd == null) && loading == null && appKey != null) {
            // Cleared when the load starts, not when it succeeds, so a failed load does not retry
            // until asked again.
            refreshing = false;
            final BatNativeAd ad = newAd(context, nativePlacementId, NATIVE_ADS_NUM);
            loading = ad;
            ad.load(new IAdListener() {
                @Override
                public void onAdLoadFinish(Object loaded) {
                    // Locks the same monitor as getNativeAd, so loading and nativeAd change
                    // together.
                    synchronized (AdManager.this) {
                        // Only a finished load replaces the ad. An error keeps the previous one.
                        nativeAd = ad;
                        loading = null;
                    }
                }

                @Override
                public void onAdError(AdError error) {
                    synchronized (AdManager.this) {
                        loading = null;
                    }
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdShowed() {
                }
            });
        }
        // Returns the ad held before this call. A load started here shows up on a later call.
        return nativeAd;
    }

    public BatNativeAd getBatNativeAd() {
        return getNativeAd(false);
    }

    /**
     * Asks for a new load the next time the native ad is taken.
     */
    public synchronized void setRefreshing(boolean refreshing) {
        // Setting false cancels a pending refresh. It does not stop a running load.
        this.refreshing = refreshing;
    }

    /**
     * The native ad's ads as RecommendItems; empty while none has loaded.
     */
    public ArrayList getItems(boolean reload) {
        // With reload true, the current items come back at once and the new load counts on a later
        // call.
        return toRecommendItems(getNativeAd(reload));
    }

    public static void copyItems(List from, List to) {
        // A null from adds nothing. to must not be null.
        if (from != null) {
            to.addAll(from);
        }
    }
}
