package com.lib.facebookad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.facebook.ads.aq;
import com.lib.ch.ChargingVersionService;
import com.ol.launcher.LauncherApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import stubserver.StandInServer;

/** Job 4: the common native-ad cache that start-up loads once the config asks for it. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Static, so it is started before the application is created, as in
     * ChargingVersionServiceTest.
     */
    private static StandInServer server;

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void cacheLoadsGoesStaleAndFails() {
        // The fetched config names the placement and asks for the load at start.
        Robolectric.buildIntentService(ChargingVersionService.class,
                new Intent(app, ChargingVersionService.class)).create().handleIntent();
        // onCreate runs again by hand because the application was created before the fetch.
        app.onCreate();
        AdManager manager = AdManager.getInstance(app);
        // The load only finishes once the main looper is idled.
        assertEquals(AdState.LOADING, manager.state);
        assertEquals("1234567890_987654321", AdManager.getPlacementId());

        ShadowLooper.idleMainLooper();
        assertEquals(AdState.READY, manager.state);
        aq ads = manager.getReadyAd();
        assertEquals(2, ads.a());
        // The 1001 timeout leaves a finished load alone.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.MINUTES);
        assertEquals(AdState.READY, manager.state);

        // Older than fp_cache_mins: handed out once more while a new load starts.
        SharedPreferences pref = app.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
        // 121 minutes is one minute past the default 120-minute fp_cache_mins.
        pref.edit().putLong("pref_fb_common_ad_suc_time", System.currentTimeMillis() - 121 * 60 * 1000L).commit();
        assertNotNull(manager.getReadyAd());
        assertEquals(AdState.LOADING, manager.state);
        // While the new load runs, nothing is handed out.
        assertNull(manager.getReadyAd());

        // Without network the load fails; the next ask starts another one.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowLooper.idleMainLooper();
        assertEquals(AdState.FAILED, manager.state);
        assertNull(manager.getReadyAd());
        assertEquals(AdState.LOADING, manager.state);
        assertNotSame(ads, manager.getAdLoader());
        ((LauncherApplication) app).onTerminate();
    }
}
