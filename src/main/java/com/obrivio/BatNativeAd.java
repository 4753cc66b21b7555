package com.obrivio;

import android.content.Context;
import android.text.TextUtils;

import com.obrivio.impl.NativeAdLoader;
import com.obrivio.impl.core.AdInitializer;

import java.util.List;

/**
 * The app's handle on one native ad placement: load it, then report shown and clicked ads.
 * The loader is made on the first load, not here: the loader itself makes BatNativeAds.
 */
public class BatNativeAd {
    private final Context context;
    private final String placementId;
    private String appKey;
    private String creatives;
    private int adsNum;
    private String channel;
    private int downloadType;
    private NativeAdLoader loader;

    public BatNativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /**
     * Loads ads; the listener gets this object on success, or an AdError. An app key set here is
     * stored for the SDK first.
     */
    public void load(final IAdListener listener) {
        // A null or empty key skips init, and the load relies on whatever init came before.
        if (!TextUtils.isEmpty(appKey)) {
            // The config and the build get the same creatives, count, channel and download type.
            BatAdConfig config = new BatAdConfig();
            config.setCreatives(creatives);
            config.setAdsNum(adsNum);
            config.setChannel(channel);
            config.setDownloadType(downloadType);
            AdInitializer.init(context, appKey, config);
        }
        // Every callback checks for null, so load(null) is allowed; results can then only be read
        // through this object.
        BatAdListener bridge = new BatAdListener() {
            @Override
            public void onAdError(AdError error) {
                if (listener != null) {
                    listener.onAdError(error);
                }
            }

            @Override
            public void onAdClick() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdSuccess(List ads) {
                if (listener != null) {
                    // The list is not passed on. The app gets this object and reads the ads
                    // through getNativeAds.
                    listener.onAdLoadFinish(BatNativeAd.this);
                }
            }

            @Override
            public void onAdShow() {
                if (listener != null) {
                    listener.onAdShowed();
                }
            }
        };
        BatAdBuild build = new BatAdBuild(context, placementId);
        build.mCreatives = creatives;
        build.mAdsNum = adsNum;
        build.mChannel = channel;
        build.mDownloadType = downloadType;
        build.mAdListener = bridge;
        // Each load makes a new loader that replaces the old one, so ads from an earlier load are
        // no longer reachable here.
        loader = new NativeAdLoader(context);
        // The same bridge goes both on the build and on the loader.
        loader.setBatAdListener(bridge);
        loader.load(build);
    }

    public boolean isAdLoaded() {
        // False before the first load.
        return loader != null && loader.isAdLoaded();
    }

    /**
     * The loaded ads (Ad objects), or null before a load has finished.
     */
    public List getNativeAds() {
        return loader == null ? null : loader.getNativeAds();
    }

    /**
     * Reports that the app showed the ad.
     */
    public void show(Object ad) {
        // Before a load this does nothing and raises no error.
        if (loader != null) {
            loader.adImpressed(ad);
        }
    }

    /**
     * Reports the click and opens the ad's target.
     */
    public void clickAd(Object ad) {
        // Likewise ignored before a load.
        if (loader != null) {
            loader.adClicked(ad);
        }
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getCreatives() {
        return creatives;
    }

    public void setCreatives(String creatives) {
        this.creatives = creatives;
    }

    public int getAdsNum() {
        return adsNum;
    }

    public void setAdsNum(int adsNum) {
        this.adsNum = adsNum;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }
}
