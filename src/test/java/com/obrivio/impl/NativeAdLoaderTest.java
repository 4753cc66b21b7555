package com.obrivio.impl;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.obrivio.AdError;
import com.obrivio.BatNativeAd;
import com.obrivio.IAdListener;
import com.obrivio.Waiting;
import com.obrivio.impl.model.AdItem;
import com.obrivio.impl.request.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: loading native ads through BatNativeAd and NativeAdLoader.load. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest {
    static final String KEY = "YOUR_AD_ACTIVATE_KEY";
    private StandInServer server;
    private Application app;

    /** Records what the app's listener gets. */
    static class Listener implements IAdListener {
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
        ConfigManager.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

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
        assertTrue(Waiting.find(server.requests, "GET /obrivio/plan?appkey=" + KEY + "&placement=p1&creatives=icon&ads_num=3") != null);
    }

    @Test
    public void loadErrors() throws Exception {
        Listener noKey = new Listener();
        load(app, "p1", null, noKey);
        assertEquals(AdError.NO_APPKEY, noKey.events.get(0));

        Listener noPlacement = new Listener();
        load(app, null, KEY, noPlacement);
        assertEquals(AdError.NO_MATERIAL, noPlacement.events.get(0));

        Listener noOffers = new Listener();
        load(app, "p1", "EMPTY_KEY", noOffers);
        assertEquals(AdError.NO_OFFERS, noOffers.events.get(0));

        ConfigManager.clear();
        Listener unknownKey = new Listener();
        load(app, "p1", "UNKNOWN_KEY", unknownKey);
        assertEquals(AdError.SERVER_ERROR, unknownKey.events.get(0));

        ConfigManager.clear();
        Waiting.install(app, "com.example.alpha", "com.example.beta", "com.example.gamma");
        Listener allInstalled = new Listener();
        BatNativeAd consumed = load(app, "p1", KEY, allInstalled);
        assertEquals(AdError.ALL_ADS_COMSUMED, allInstalled.events.get(0));
        assertNull(consumed.getNativeAds());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Listener offline = new Listener();
        load(app, "p1", KEY, offline);
        assertEquals(AdError.NO_NETWORK, offline.events.get(0));
    }
}
