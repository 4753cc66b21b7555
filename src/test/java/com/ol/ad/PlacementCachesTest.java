/*
 * Checks the native-ad caches of four singleton managers from AdLoaderManager and the com.ol.ad
 * package once the served config names their placements. The test reads the state right after the
 * config run, again after the main looper runs the loads, and again after it ages a success time
 * or cuts the network. The managers keep their last success times as millisecond values in the
 * charging_version_name preferences. The test edits those values directly to force a stale or
 * empty cache.
 */
package com.ol.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.facebook.ads.aq;
import com.galtanix.ads.AdLoaderManager;
import com.lib.ch.ChargingVersionService;
import com.ol.launcher.LauncherApplication;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StandInServer;

/** Job 1: the native-ad caches of the boost dialog, the unlock popup and the lottery popup. */
@RunWith(RobolectricTestRunner.class)
public class PlacementCachesTest {
    private static StandInServer server;

    private final LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
    /**
     * Holds the pref_fb_ad_*_suc_time values that decide whether a cached ad is fresh; -1 stands
     * for no success yet.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void tearDown() {
        app.onTerminate();
    }

    @Test
    public void cachesLoadFromConfigGoStaleAndFail() {
        // The placements and the cache minutes come from the fetched config.
        Robolectric.buildIntentService(ChargingVersionService.class,
                new Intent(app, ChargingVersionService.class)).create().handleIntent();

        // Each manager comes from getInstance(app); before the looper runs, the unlock and lottery
        // loads are pending and no ad is held.
        AdLoaderManager boost = AdLoaderManager.getInstance(app);
        FacebookAdManager unlock = FacebookAdManager.getInstance(app);
        LotteryPopupAdManager lottery = LotteryPopupAdManager.getInstance(app);
        ProPopupAdManager pro = ProPopupAdManager.getInstance(app);
        assertEquals(AdState.LOADING, unlock.state);
        assertEquals(LotteryPopupAdState.LOADING, lottery.state);
        assertNull(boost.getAd());
        assertNull(lottery.getAd());
        // The pro popup's placement is "0": it never loads.
        assertEquals(ProPopupAdState.IDLE, pro.state);

        // Running the posted callbacks finishes the loads; a() then returns 2 for unlock and boost
        // and 4 for lottery.
        ShadowLooper.idleMainLooper();
        assertEquals(AdState.LOADED, unlock.state);
        assertEquals(2, unlock.getNativeAdsManager().a());
        assertEquals(2, boost.getAd().a());
        assertEquals(4, lottery.getAd().a());
        assertTrue(prefs.getLong("pref_fb_ad_boost_suc_time", -1) > 0);
        assertTrue(prefs.getLong("pref_fb_ad_lottery_popup_suc_time", -1) > 0);
        assertNull(pro.getAd());
        assertEquals(ProPopupAdState.IDLE, pro.state);
        // The 1001 timeout leaves a finished load alone.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertEquals(LotteryPopupAdState.LOADED, lottery.state);

        // Older than fp_cache_mins: handed out once more while a new load starts.
        prefs.edit().putLong("pref_fb_ad_charigng_popup_suc_time", System.currentTimeMillis() - 121 * 60 * 1000L).commit();
        aq stale = unlock.getNativeAdsManager();
        assertNotNull(stale);
        assertEquals(AdState.LOADING, unlock.state);
        assertNull(unlock.getNativeAdsManager());

        // Without network the loads fail; the next ask starts another one.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowLooper.idleMainLooper();
        assertEquals(AdState.ERROR, unlock.state);
        assertNull(unlock.getNativeAdsManager());
        assertEquals(AdState.LOADING, unlock.state);
        // A lottery cache with network down does not even try.
        prefs.edit().putLong("pref_fb_ad_lottery_popup_suc_time", -1).commit();
        assertNotNull(lottery.getAd());
        assertEquals(LotteryPopupAdState.IDLE, lottery.state);
        assertNull(lottery.getAd());
    }
}
