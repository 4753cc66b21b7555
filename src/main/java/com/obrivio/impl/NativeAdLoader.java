/*
 * Loads native ads for a placement and handles their impressions and clicks. load checks the
 * placement, the app key and the network, then starts a PlanLoadTask with a RuntimeInfo that wraps
 * this loader. The static handleLoadTaskResponse and handleNetworkResponse each apply a plan to a
 * given loader. When a preload plan yields no ads, requestAd either reuses a live cached plan or
 * starts a PlanManager fetch with this loader as its PlanListener. handleResponse filters the
 * plan's ads into nativeAds and tells adListener. reGisterView and adImpressed report impressions,
 * and adClicked records a click and picks how to open its target by clickType.
 */
package com.obrivio.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.obrivio.Ad;
import com.obrivio.AdError;
import com.obrivio.AdUtil;
import com.obrivio.BatAdBuild;
import com.obrivio.BatAdConfig;
import com.obrivio.BatAdListener;
import com.obrivio.BatAdType;
import com.obrivio.ObriVioActivity;
import com.obrivio.BatNativeAd;
import com.obrivio.INativeAdListener;
import com.obrivio.impl.activity.ObriVioPlugin;
import com.obrivio.impl.core.AdInitializer;
import com.obrivio.impl.model.AdClick;
import com.obrivio.impl.model.AdEvent;
import com.obrivio.impl.model.AdItem;
import com.obrivio.impl.model.AdPlan;
import com.obrivio.impl.model.AdPlan.AdConfig;
import com.obrivio.impl.request.AdRequest;
import com.obrivio.impl.request.AdRequest.Listener;
import com.obrivio.impl.request.PlanLoadTask;
import com.obrivio.impl.request.PlanManager;
import com.obrivio.impl.request.PlanManager.PlanListener;
import com.obrivio.impl.task.AdDispatcher;
import com.obrivio.impl.track.TrackerClient;
import com.obrivio.impl.type.AdFormat;
import com.obrivio.impl.util.AdOverlay;
import com.obrivio.impl.util.AdOverlay.Flags;
import com.obrivio.impl.util.AdSettings;
import com.obrivio.impl.util.AppUtils;
import com.obrivio.impl.util.DeviceInfo;
import com.obrivio.impl.util.SdkPrefs;
import com.obrivio.impl.util.OverlayIds;
import com.obrivio.impl.view.ClickWaitView;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class NativeAdLoader implements INativeAdListener, PlanListener, Listener, View.OnKeyListener {
    private static final String TAG = Constants.LOG_TAG;
    /**
     * Key under which the click-wait overlay is stored in AdOverlay.views. adClicked adds under it
     * and onKey removes it, so only one such overlay is tracked through this key.
     */
    private static final String VIEW_KEY = "2147483647";
    /**
     * Set by load and read by getAdsNum, requestAd and adClicked. getAdsNum throws
     * NullPointerException while it is null, which is the case before load and after onClean
     * clears a NATIVE build.
     */
    BatAdBuild adBuild;
    /**
     * Becomes true only when adType is NATIVEAD and a non-empty list is delivered. onClean does
     * not reset it.
     */
    boolean adLoaded;
    BatAdListener adListener;
    /**
     * load always sets this to the NATIVEAD code, which is what the success paths compare against.
     */
    int adType;
    /**
     * Raw list of AdItem, the same object passed to onAdSuccess. reGisterView does nothing while
     * it is null.
     */
    List nativeAds;
    public Context context;
    /**
     * Per-request settings (creatives, ad count, channel, download type, app key). Created here,
     * or in load from the BatAdBuild when this constructor was not used.
     */
    BatNativeAd nativeAd;

    public NativeAdLoader(Context ctx, String placementId) {
        // Only the application context is kept, so the loader holds no Activity.
        this.context = ctx.getApplicationContext();
        this.nativeAd = new BatNativeAd(ctx, placementId);
    }

    /**
     * Leaves nativeAd null until load creates it; calling initNativeAd before that throws
     * NullPointerException.
     */
    public NativeAdLoader(Context ctx) {
        this.context = ctx.getApplicationContext();
    }

    /**
     * Uses the cached plan if it has not expired. Otherwise it starts a fetch and returns, and the
     * result arrives later through the PlanListener callback.
     */
    final void requestAd() {
        AdPlan strategy = PlanManager.getCachedPlan(this.context);
        if (strategy == null || strategy.isExpired()) {
            new PlanManager(this.context, this).execute();
            return;
        }
        handleResponse(strategy, true, this.adBuild);
        AdDispatcher.dispatch(this.context, strategy);
    }

    /**
     * Refreshes the plan in the background without telling any listener. If useCache is true and
     * the cached plan is live, that plan is only dispatched. Otherwise a PlanManager with a null
     * listener runs, tagged with batId. Nothing happens when no app key is stored.
     */
    public final void loadAdInternal(boolean useCache, String batId) {
        if (!TextUtils.isEmpty(SdkPrefs.getAppKey(this.context))) {
            AdPlan strategy = PlanManager.getCachedPlan(this.context);
            if (useCache && strategy != null && !strategy.isExpired()) {
                AdDispatcher.dispatchChecked(this.context, strategy, false, null);
                return;
            }
            PlanManager planManager = new PlanManager(this.context, null);
            planManager.batId = batId;
            planManager.execute();
        }
    }

    /**
     * Errors reach only the listener given to setBatAdListener and are dropped when there is none.
     * load's missing-placement case uses adBuild.mAdListener instead.
     */
    private void notifyError(AdError error) {
        if (this.adListener != null) {
            this.adListener.onAdError(error);
        }
    }

    private void reportTrackers(AdItem ad) {
        if (!TextUtils.isEmpty(ad.impressionTrackers)) {
            // String.split treats the separator as a regular expression, so a separator containing
            // regex metacharacters has to be escaped in Constants.
            String[] urlSplit = ad.impressionTrackers.split(Constants.IMPRESSION_TRACKER_SEPARATOR);
            for (String url : urlSplit) {
                TrackerClient.getInstance(this.context).report(url);
            }
        }
    }

    /**
     * Copies nativeAd's settings into a fresh BatAdConfig and initializes the SDK with nativeAd's
     * context and app key.
     */
    @Override
    public void initNativeAd() {
        BatAdConfig config = new BatAdConfig();
        config.setCreatives(this.nativeAd.getCreatives());
        config.setAdsNum(this.nativeAd.getAdsNum());
        config.setChannel(this.nativeAd.getChannel());
        config.setDownloadType(this.nativeAd.getDownloadType());
        AdInitializer.init(this.nativeAd.getContext(), this.nativeAd.getAppKey(), config);
    }

    @Override
    public boolean isAdLoaded() {
        return this.adLoaded;
    }

    /**
     * Checks run in order: a null plan gives NO_OFFERS, then any status other than 200 gives
     * SERVER_ERROR. With no listener set, a good plan is ignored entirely, including the report.
     * The cache flag tells filterAds whether the plan came from the cache.
     */
    final void handleResponse(AdPlan strategy, boolean cache, BatAdBuild ad) {
        try {
            if (strategy == null) {
                notifyError(AdError.NO_OFFERS);
            } else if (strategy.statusCode != 200) {
                notifyError(AdError.SERVER_ERROR);
            } else if (this.adListener != null) {
                // ad is dereferenced here. requestAd passes this.adBuild, which may be null, and
                // the resulting exception is caught below.
                String batId = ad.mPlacementId;
                // A new request id for each response; it is passed both to filterAds and to the
                // report URL, which ties the two together.
                String reqId = UUID.randomUUID().toString();
                AdConfig adConfig = strategy.config;
                String reportUrl = null;
                int loadedCount = 0;
                List adList = AppUtils.filterAds(cache, this.context, strategy.ads, getAdsNum(), this.nativeAd.getCreatives(), batId, strategy.config, reqId);
                StringBuilder sb = new StringBuilder();
                if (adList != null) {
                    loadedCount = adList.size();
                    Iterator it = adList.iterator();
                    while (it.hasNext()) {
                        AdItem adItem = (AdItem) it.next();
                        // With campaign ids A and B this builds sep,A,sep,B. deleteCharAt(0) then
                        // removes one character, so the result is A,sep,B only if the separator is
                        // a single character.
                        sb.append(Constants.CAMP_ID_SEPARATOR).append(adItem.getCampId());
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(0);
                    }
                }
                // The report is sent before the outcome is decided, so a null or empty result is
                // still reported, with a count of 0.
                if (!(adConfig == null || TextUtils.isEmpty(adConfig.reportUrl))) {
                    Uri.Builder reportUrlBuilder = AppUtils.appendParams(this.context, adConfig.reportUrl, batId, reqId, sb.toString());
                    // Reports the requested count alongside the number that survived filtering,
                    // for example 5 requested and 3 loaded.
                    reportUrlBuilder.appendQueryParameter(Constants.PARAM_ADS_NUM, String.valueOf(getAdsNum()));
                    reportUrlBuilder.appendQueryParameter(Constants.PARAM_AD_COUNT, String.valueOf(loadedCount));
                    String creatives = !TextUtils.isEmpty(this.nativeAd.getCreatives()) ? this.nativeAd.getCreatives() : "";
                    reportUrlBuilder.appendQueryParameter(Constants.PARAM_CREATIVES, creatives);
                    reportUrl = reportUrlBuilder.toString();
                    TrackerClient.getInstance(this.context).report(reportUrl);
                }
                // A null list means NO_OFFERS. A list that filtered down to nothing means
                // ALL_ADS_COMSUMED.
                if (adList == null) {
                    notifyError(AdError.NO_OFFERS);
                } else if (loadedCount <= 0) {
                    notifyError(AdError.ALL_ADS_COMSUMED);
                } else {
                    this.nativeAds = adList;
                    if (this.adType == AdFormat.NATIVEAD.code) {
                        this.adLoaded = true;
                    }
                    this.adListener.onAdSuccess(adList);
                }
            }
        } catch (Exception e) {
            // Every exception, including one thrown by the listener's onAdSuccess, is printed and
            // swallowed, and no error callback follows.
            e.printStackTrace();
        }
    }

    static void handleNetworkResponse(NativeAdLoader loader, AdPlan strategy, BatAdBuild ad) {
        // Handles the plan as freshly fetched, so filterAds gets cache=false.
        loader.handleResponse(strategy, false, ad);
    }

    // Uses the plan from the load task; falls back to a fresh request when it yields no ads.
    static void handleLoadTaskResponse(NativeAdLoader loader, AdPlan strategy, BatAdBuild ad) {
        try {
            // A null plan throws here; the exception is caught and printed, and no retry follows.
            if (strategy.ads == null) {
                loader.requestAd();
            } else if (loader.adListener != null) {
                String batId = ad.mPlacementId;
                String reqId = UUID.randomUUID().toString();
                AdConfig adConfig = strategy.config;
                int loadedCount = 0;
                List adList = AppUtils.filterAds(false, loader.context, strategy.ads, loader.getAdsNum(), loader.nativeAd.getCreatives(), batId, adConfig, reqId);
                StringBuilder sb = new StringBuilder();
                if (adList != null) {
                    loadedCount = adList.size();
                    for (AdItem adItem : (List<AdItem>) adList) {
                        // The PRELOAD separator and parameter names set this report apart from the
                        // one handleResponse sends.
                        sb.append(Constants.PRELOAD_CAMP_ID_SEPARATOR).append(adItem.getCampId());
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(0);
                    }
                }
                // Unlike handleResponse, the report is sent only when at least one ad survives. A
                // null or empty result retries through requestAd instead of reporting an error.
                if (adList != null && loadedCount > 0) {
                    if (adConfig != null && !TextUtils.isEmpty(adConfig.reportUrl)) {
                        Uri.Builder reportUrlBuilder = AppUtils.appendParams(loader.context, adConfig.reportUrl, batId, reqId, sb.toString());
                        if (reportUrlBuilder != null) {
                            reportUrlBuilder.appendQueryParameter(Constants.PRELOAD_PARAM_ADS_NUM, String.valueOf(loader.getAdsNum()));
                            reportUrlBuilder.appendQueryParameter(Constants.PRELOAD_PARAM_AD_COUNT, String.valueOf(loadedCount));
                            String creatives = !TextUtils.isEmpty(loader.nativeAd.getCreatives()) ? loader.nativeAd.getCreatives() : "";
                            reportUrlBuilder.appendQueryParameter(Constants.PRELOAD_PARAM_CREATIVES, creatives);
                            TrackerClient.getInstance(loader.context).report(reportUrlBuilder.toString());
                        }
                    }
                    // Starts a background plan refresh, using the cache if it is live, before the
                    // list is stored and delivered.
                    loader.loadAdInternal(true, null);
                    loader.nativeAds = adList;
                    if (loader.adType == AdFormat.NATIVEAD.code) {
                        loader.adLoaded = true;
                    }
                    loader.adListener.onAdSuccess(adList);
                } else {
                    loader.requestAd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final int getAdsNum() {
        // A count of zero or less falls back to the stored default, so mAdsNum 0 with a default of
        // 3 gives 3. adBuild must be non-null.
        return this.adBuild.mAdsNum <= 0 ? SdkPrefs.getDefaultAdsNum(this.context) : this.adBuild.mAdsNum;
    }

    @Override
    public List getNativeAds() {
        return this.nativeAds;
    }

    @Override
    public void setNativeAd() {
    }

    @Override
    public void setBatAdListener(BatAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public final void handleClickEvent(AdClick click) {
        // Opens the click target directly; no resolution step runs first.
        AppUtils.openAdTarget(this.context, click);
    }

    @Override
    public String getSDKName() {
        return DeviceInfo.SDK_NAME;
    }

    @Override
    public int getSDKVersion() {
        return 260;
    }

    @Override
    public void onClean() {
        // Only a NATIVE-type build clears PlanManager's shared state and drops adBuild.
        if (this.adBuild != null && this.adBuild.mType == BatAdType.NATIVE.getType()) {
            this.adBuild = null;
            PlanManager.clear();
        }
        if (this.nativeAds != null) {
            // Clears the list in place. Because it is the same object given to onAdSuccess and
            // returned by getNativeAds, callers holding it see it become empty.
            this.nativeAds.clear();
            this.nativeAds = null;
        }
    }

    @Override
    public void load(BatAdBuild adBuild) {
        this.adBuild = adBuild;
        try {
            this.adType = AdFormat.NATIVEAD.code;
            // A nativeAd made by the placement constructor keeps its own settings. The build's
            // count, channel, creatives and download type are copied only when load creates
            // nativeAd.
            if (this.nativeAd == null) {
                this.nativeAd = new BatNativeAd(adBuild.getContext(), adBuild.mPlacementId);
                this.nativeAd.setAdsNum(adBuild.mAdsNum);
                this.nativeAd.setChannel(adBuild.mChannel);
                this.nativeAd.setCreatives(adBuild.mCreatives);
                this.nativeAd.setDownloadType(adBuild.mDownloadType);
            }
            // A missing placement is reported through the build's own listener, not adListener,
            // and load returns whether or not that listener exists.
            if (this.adBuild.mPlacementId == null) {
                Log.e(TAG, Constants.MSG_NO_PLACEMENT);
                if (this.adBuild.mAdListener != null) {
                    this.adBuild.mAdListener.onAdError(AdError.NO_MATERIAL);
                    return;
                }
                return;
            }
            String appKey = this.nativeAd.getAppKey();
            // The app key comes from nativeAd first, otherwise from stored prefs, and is written
            // back onto nativeAd for later calls.
            if (TextUtils.isEmpty(appKey)) {
                appKey = SdkPrefs.getAppKey(this.context);
                this.nativeAd.setAppKey(appKey);
            }
            if (TextUtils.isEmpty(appKey)) {
                Log.e(TAG, Constants.MSG_NO_APP_KEY);
                notifyError(AdError.NO_APPKEY);
            } else if (!AdUtil.isNetworkOK(this.context)) {
                notifyError(AdError.NO_NETWORK);
            } else {
                new PlanLoadTask(this.context, this.adBuild.mPlacementId, this.adBuild.mCreatives, this.adBuild.mAdsNum, new RuntimeInfo(this)).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void adClicked(Object ad) {
        if (ad instanceof Ad) {
            Ad adItem = (Ad) ad;
            // Only AdItem instances with a non-null adBuild are handled; anything else is ignored
            // silently.
            if (adItem != null && this.adBuild != null && (adItem instanceof AdItem)) {
                AdItem clickedItem = (AdItem) adItem;
                AdEvent adEvent = new AdEvent(clickedItem.getCampId(), System.currentTimeMillis(), clickedItem.eventKey, clickedItem.getPackageName(), clickedItem.placementId, clickedItem.landingUrl, clickedItem.extraData, clickedItem.clickType, clickedItem.requestId, clickedItem.clickInfo);
                AdSettings adSettings = AdSettings.getInstance(this.context);
                // The event is stored only when storage exists and both campId and eventKey are
                // present. eventsByKey and clickedCampIds are static, so every loader shares them.
                if (adSettings.storage != null && !TextUtils.isEmpty(adEvent.campId) && !TextUtils.isEmpty(adEvent.eventKey)) {
                    AdSettings.eventsByKey.put(adEvent.eventKey, adEvent);
                    AdSettings.clickedCampIds.put(adEvent.campId, "");
                    SdkPrefs.saveAdEvent(adSettings.storage, adEvent);
                }
                if (!TextUtils.isEmpty(clickedItem.clickUrl)) {
                    String clickUrl = AppUtils.appendParams(this.context, clickedItem.clickUrl, clickedItem.placementId, clickedItem.requestId, null).toString();
                    TrackerClient.getInstance(this.context).report(clickUrl);
                }
                if (!TextUtils.isEmpty(clickedItem.clickTrackers)) {
                    // The same regex rule as for impression trackers applies to the click tracker
                    // separator.
                    String[] split = clickedItem.clickTrackers.split(Constants.CLICK_TRACKER_SEPARATOR);
                    for (String url : split) {
                        TrackerClient.getInstance(this.context).report(url);
                    }
                }
                AdClick adClick = new AdClick(clickedItem.getCampId(), clickedItem.getPackageName(), clickedItem.landingUrl, 0L, clickedItem.clickInfo);
                AdClick forwardAdClick;
                // Type 0 tries three ways in turn. First, with an mClickUrl callback, it resolves
                // the click with this loader as its listener. Next, if the manifest declares
                // ObriVioActivity, it hands the click to the plugin. Otherwise it shows a
                // full-screen wait overlay and resolves the click. The other types open the target
                // directly, some after a background resolve.
                switch (clickedItem.clickType) {
                    case 0:
                        if (this.adBuild.mClickUrl != null) {
                            this.adBuild.mClickUrl.onAnalysisStart();
                            AdRequest.resolve(this.context, adClick, this, false);
                            break;
                        }
                        // Any Throwable from the plugin falls through to the overlay path.
                        if (AppUtils.isActivityDeclared(this.context, ObriVioActivity.class)) {
                            try {
                                ObriVioPlugin.adClicked(this.context, clickedItem);
                                break;
                            } catch (Throwable t) {
                                // fall back to the overlay below
                            }
                        }
                        try {
                            ClickWaitView waitView = new ClickWaitView(this.context);
                            waitView.setFocusable(true);
                            waitView.setFocusableInTouchMode(true);
                            // This loader listens for keys on the wait view, so onKey's back
                            // handling can remove the overlay.
                            waitView.setOnKeyListener(this);
                            AdOverlay floatingAdView = AdOverlay.getInstance(this.context);
                            String viewKey = VIEW_KEY;
                            int overlayMode = Flags.DEFAULT_MODE;
                            // The overlay fills the screen; FLAG_DIM_BEHIND applies the 0.6 dim.
                            floatingAdView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            floatingAdView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            floatingAdView.layoutParams.dimAmount = 0.6F;
                            floatingAdView.layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                            // The view is added only when none is stored under the key, so
                            // repeated clicks do not stack overlays. The layout params above are
                            // still overwritten on every click.
                            if (floatingAdView.views.get(viewKey) == null) {
                                int[] overlayIds = OverlayIds.ids;
                                floatingAdView.layoutParams.gravity = Gravity.CENTER;
                                floatingAdView.currentView = waitView;
                                floatingAdView.views.put(viewKey, floatingAdView.currentView);
                                floatingAdView.windowManager.addView(floatingAdView.currentView, floatingAdView.layoutParams);
                            }
                            AdRequest.resolve(this.context, adClick, this, false);
                            break;
                        } catch (Throwable t) {
                            // If building or adding the overlay fails, the target is opened
                            // without resolution.
                            handleClickEvent(adClick);
                            break;
                        }
                    case 1:
                    case 4:
                        // Types 1 and 4 start a resolve with no listener, then use a cached
                        // resolved click if there is a valid one, otherwise the original click.
                        adClick.extraData = clickedItem.extraData;
                        AdRequest.resolve(this.context, adClick, null, false);
                        forwardAdClick = AdRequest.getCached(this.context, adClick);
                        if (forwardAdClick != null && !forwardAdClick.isInvalid()) {
                            adClick = forwardAdClick;
                        }
                        if (this.adBuild.mClickUrl != null) {
                            this.adBuild.mClickUrl.onAnalysisStart();
                        }
                        handleClickEvent(adClick);
                        break;
                    // Types 2 and 3 and any unknown type only signal onAnalysisStart and then open
                    // the original click.
                    case 2:
                        if (this.adBuild.mClickUrl != null) {
                            this.adBuild.mClickUrl.onAnalysisStart();
                        }
                        handleClickEvent(adClick);
                        break;
                    case 3:
                        if (this.adBuild.mClickUrl != null) {
                            this.adBuild.mClickUrl.onAnalysisStart();
                        }
                        handleClickEvent(adClick);
                        break;
                    case 5:
                        if (this.adBuild.mClickUrl != null) {
                            this.adBuild.mClickUrl.onAnalysisStart();
                        }
                        adClick.extraData = clickedItem.extraData;
                        // Type 5 starts a resolve that carries extraData, but opens the original
                        // click right away.
                        AdRequest.resolve(this.context, adClick, null, false);
                        handleClickEvent(adClick);
                        break;
                    default:
                        if (this.adBuild.mClickUrl != null) {
                            this.adBuild.mClickUrl.onAnalysisStart();
                        }
                        handleClickEvent(adClick);
                        break;
                }
            }
        }
    }

    @Override
    public void onAdResponse(AdPlan adPlan) {
        // Treats the plan as cached, so filterAds gets cache=true.
        handleResponse(adPlan, true, this.adBuild);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            // KeyEvent.KEYCODE_BACK: remove the overlay
            case 4: {
                AdOverlay floatingAdView = AdOverlay.getInstance(this.context);
                String viewKey = VIEW_KEY;
                try {
                    // The overlay is removed and currentView cleared only when a view is stored
                    // under the key and windowManager is set.
                    if (floatingAdView.views.get(viewKey) != null && floatingAdView.windowManager != null) {
                        floatingAdView.currentView = (ViewGroup) floatingAdView.views.get(viewKey);
                        floatingAdView.windowManager.removeView(floatingAdView.currentView);
                        floatingAdView.views.remove(viewKey);
                        floatingAdView.currentView = null;
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            default:
                break;
        }
        // Always returns false, so the key event is never consumed and still reaches the normal
        // handling.
        return false;
    }

    @Override
    public void reGisterView(View view, Ad ad) {
        // Does nothing until a list has been delivered, or after onClean has nulled it.
        if (view != null && this.nativeAds != null) {
            // Show and impression reports fire only if the view is visible at registration time,
            // and again on every call. The click listener is attached whether or not the view is
            // visible.
            if (AdUtil.isVisibleOnTree(view)) {
                if (this.adListener != null) {
                    this.adListener.onAdShow();
                }
                if (ad instanceof AdItem) {
                    AdItem adtmp = (AdItem) ad;
                    if (!TextUtils.isEmpty(adtmp.impressionUrl)) {
                        // The impression URL gets the item's placement, request id and campaign id
                        // appended before it is reported.
                        String impressUrl = AppUtils.appendParams(this.context, adtmp.impressionUrl, adtmp.placementId, adtmp.requestId, adtmp.getCampId()).toString();
                        TrackerClient.getInstance(this.context).report(impressUrl);
                    }
                    reportTrackers(adtmp);
                }
            }
            if (ad instanceof AdItem) {
                view.setOnClickListener(new NativeAdClickListener(this, ad));
            }
        }
    }

    @Override
    public void adImpressed(Object ad) {
        if (ad instanceof Ad) {
            Ad adItem = (Ad) ad;
            if (adItem instanceof AdItem) {
                AdItem adtmp = (AdItem) adItem;
                if (!TextUtils.isEmpty(adtmp.impressionUrl)) {
                    String impressUrl = AppUtils.appendParams(this.context, adtmp.impressionUrl, adtmp.placementId, adtmp.requestId, adtmp.getCampId()).toString();
                    TrackerClient.getInstance(this.context).report(impressUrl);
                }
                reportTrackers(adtmp);
            }
        }
    }
}
