/*
 * Robolectric tests of native ad loading against the local server. load sets up a BatNativeAd for
 * three icon ads and returns once its listener records any event, and item finds an ad by package;
 * AdClickTest uses both. The tests cover dropping installed packages and the load report, each
 * error the listener can get, and a background refresh that fetches the plan once and then uses
 * the cache. They also cover impressions and clicks sent by show and by a view registered with
 * NativeAdLoader.
 */
package com.obrivio.impl;

import org.robolectric.annotation.Config;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import android.app.Activity;
import android.view.View;

import com.obrivio.AdError;
import com.obrivio.BatAdBuild;
import com.obrivio.BatAdListener;
import com.obrivio.BatNativeAd;
import com.obrivio.IAdListener;
import com.obrivio.Waiting;
import com.obrivio.impl.model.AdItem;
import com.obrivio.impl.request.PlanManager;
import com.obrivio.impl.util.SdkPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3: loading native ads through BatNativeAd and NativeAdLoader, background refresh, impressions. */
@RunWith(RobolectricTestRunner.class)
// the SDK alone: LauncherApplication would load its own placement beside the test (galtanix AdManagerTest runs that)
@Config(application = Application.class)
public class NativeAdLoaderTest {
    /**
     * Key used for successful loads here. The other keys below, EMPTY_KEY and UNKNOWN_KEY, draw
     * error results from the server.
     */
    static final String KEY = "YOUR_AD_ACTIVATE_KEY";
    private StandInServer server;
    private Application app;

    /** Records what the app's listener gets. */
    static class Listener implements IAdListener {
        /**
         * Kept in call order: the loaded ad, an AdError, or the strings clicked and showed.
         * onAdClosed records nothing.
         */
        final List<Object> events = new ArrayList<>();

        public void onAdLoadFinish(Object ad) {
            events.add(ad);
        }

        public void onAdClicked() {
            events.add("clicked");
        }

        public void onAdError(AdError error) {
            events.add(error);
        }

        public void onAdClosed() {
        }

        public void onAdShowed() {
            events.add("showed");
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        PlanManager.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns on the first event, success or error alike, so callers must check what events.get(0)
     * is. placement and key may be null to trigger errors.
     */
    static BatNativeAd load(Context context, String placement, String key, Listener listener) throws Exception {
        BatNativeAd ad = new BatNativeAd(context, placement);
        ad.setAppKey(key);
        ad.setAdsNum(3);
        ad.setCreatives("icon");
        ad.load(listener);
        Waiting.until(() -> !listener.events.isEmpty());
        return ad;
    }

    @Test
    public void loadDropsInstalledAdsReportsAndHandsOnTheAd() throws Exception {
        // With beta installed, the three ads in the plan drop to alpha and gamma. That gives
        // ad_count=2 and cid campA%2CcampC, the URL-encoded form of campA,campC, in the report.
        Waiting.install(app, "com.example.beta");
        Listener listener = new Listener();
        BatNativeAd ad = load(app, "p1", KEY, listener);

        assertEquals(1, listener.events.size());
        assertTrue(listener.events.get(0) == ad);
        List ads = ad.getNativeAds();
        assertEquals(2, ads.size());
        assertEquals("com.example.alpha", ((AdItem) ads.get(0)).getPackageName());
        assertEquals("com.example.gamma", ((AdItem) ads.get(1)).getPackageName());
        assertTrue(ad.isAdLoaded());
        String report = Waiting.request(server.requests, "GET /obrivio/report");
        assertTrue(report, report.contains("pid=p1&") && report.contains("cid=campA%2CcampC&ads_num=3&ad_count=2&creatives=icon"));
        // The plan request was made before the listener fired, so a single find is enough. Its
        // query carries the creatives and ads_num set by load.
        assertTrue(Waiting.find(server.requests, "GET /obrivio/plan?appkey=" + KEY + "&placement=p1&creatives=icon&ads_num=3") != null);
    }

    @Test
    public void loadErrors() throws Exception {
        Listener noKey = new Listener();
        // Each load uses a fresh listener, so events.get(0) is that load's only result.
        load(app, "p1", null, noKey);
        assertEquals(AdError.NO_APPKEY, noKey.events.get(0));

        Listener noPlacement = new Listener();
        load(app, null, KEY, noPlacement);
        assertEquals(AdError.NO_MATERIAL, noPlacement.events.get(0));

        Listener noOffers = new Listener();
        load(app, "p1", "EMPTY_KEY", noOffers);
        assertEquals(AdError.NO_OFFERS, noOffers.events.get(0));

        // Dropping the cached plan makes the next load fetch a plan with its own key instead of
        // reusing one.
        PlanManager.clear();
        Listener unknownKey = new Listener();
        load(app, "p1", "UNKNOWN_KEY", unknownKey);
        assertEquals(AdError.SERVER_ERROR, unknownKey.events.get(0));

        PlanManager.clear();
        // With all three advertised packages installed, nothing is left to show. The listener gets
        // ALL_ADS_COMSUMED and the ad holds no list.
        Waiting.install(app, "com.example.alpha", "com.example.beta", "com.example.gamma");
        Listener allInstalled = new Listener();
        BatNativeAd consumed = load(app, "p1", KEY, allInstalled);
        assertEquals(AdError.ALL_ADS_COMSUMED, allInstalled.events.get(0));
        assertNull(consumed.getNativeAds());

        // With no active network, the next load reports NO_NETWORK.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Listener offline = new Listener();
        load(app, "p1", KEY, offline);
        assertEquals(AdError.NO_NETWORK, offline.events.get(0));
    }

    /**
     * Returns null when no ad has the package. It throws NullPointerException if the ad holds no
     * list at all.
     */
    static AdItem item(BatNativeAd ad, String packageName) {
        for (Object o : ad.getNativeAds()) {
            if (((AdItem) o).getPackageName().equals(packageName)) {
                return (AdItem) o;
            }
        }
        return null;
    }

    @Test
    public void backgroundRefreshFetchesOnceThenUsesTheCachedPlan() throws Exception {
        NativeAdLoader loader = new NativeAdLoader(app);
        // No key is saved yet, and the final check shows that only one plan request was ever sent.
        loader.loadAdInternal(false, "bat1");
        SdkPrefs.saveAppKey(app, KEY);
        // With the key saved, the background load fetches the plan for bat1 and caches it.
        loader.loadAdInternal(true, "bat1");
        Waiting.until(() -> PlanManager.getCachedPlan(app) != null);
        // A background load with no placement must use the cached plan. The 300 ms sleep gives any
        // extra request time to reach the log before the exact comparison.
        loader.loadAdInternal(true, null);
        Thread.sleep(300);
        assertEquals(Arrays.asList("GET /obrivio/plan?appkey=" + KEY + "&placement=bat1"), server.requests);
    }

    @Test
    public void showAndRegisteredViewSendImpressionAndTrackers() throws Exception {
        Listener listener = new Listener();
        BatNativeAd ad = load(app, "p1", KEY, listener);
        AdItem alpha = item(ad, "com.example.alpha");
        ad.show(alpha);
        String impression = Waiting.request(server.requests, "GET /obrivio/impression");
        // The impression carries placement, request id and campaign id. Each of the item's two
        // impression trackers is called as well.
        assertEquals("GET /obrivio/impression?pid=p1&rid=" + alpha.requestId + "&cid=campA", impression);
        Waiting.request(server.requests, "GET /obrivio/tracker/imp-a1");
        Waiting.request(server.requests, "GET /obrivio/tracker/imp-a2");

        // the loader itself, as a view registers with it: shown, then clicked
        NativeAdLoader loader = new NativeAdLoader(app);
        loader.setBatAdListener(new BatAdListener() {
            public void onAdError(AdError error) {
                listener.events.add(error);
            }

            public void onAdClick() {
                listener.events.add("clicked");
            }

            public void onAdSuccess(List ads) {
                listener.events.add(ads);
            }

            public void onAdShow() {
                listener.events.add("showed");
            }
        });
        // Placement p2 is loaded through the loader directly. The events are cleared first, so
        // index 0 is the success list and the later indexes line up.
        BatAdBuild build = new BatAdBuild(app, "p2");
        build.mCreatives = "icon";
        listener.events.clear();
        loader.load(build);
        Waiting.until(() -> !listener.events.isEmpty());
        AdItem first = (AdItem) loader.getNativeAds().get(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        server.requests.clear();
        // Registering a view attached to an activity counts as a show: showed is recorded at once
        // at index 1, and an impression for p2 follows.
        loader.reGisterView(view, first);
        assertEquals("showed", listener.events.get(1));
        Waiting.request(server.requests, "GET /obrivio/impression?pid=p2&rid=" + first.requestId);
        // A click on the registered view is reported to the listener and sends the click request.
        view.performClick();
        assertEquals("clicked", listener.events.get(2));
        Waiting.request(server.requests, "GET /obrivio/click?pid=p2&rid=" + first.requestId);
    }
}
