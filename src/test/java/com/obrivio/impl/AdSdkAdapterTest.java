/*
 * A Robolectric test that runs AdSdkAdapter through init, load and onClean against the local
 * server, after clearing cached plans. init must save the key to SdkPrefs without loading any ads.
 * load must request and cache the plan for placement bat7 with that key. onClean must drop the
 * cached plan again.
 */
package com.obrivio.impl;

import org.robolectric.annotation.Config;
import android.app.Application;

import com.obrivio.Waiting;
import com.obrivio.impl.request.PlanManager;
import com.obrivio.impl.util.SdkPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Job 7: AdSdkAdapter init, load and onClean reach AdInitializer. */
@RunWith(RobolectricTestRunner.class)
// the SDK alone: LauncherApplication would load its own placement beside the test (galtanix AdManagerTest runs that)
@Config(application = Application.class)
public class AdSdkAdapterTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        PlanManager.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initStoresTheKeyLoadFetchesThePlanAndCleanDropsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdSdkAdapter adapter = new AdSdkAdapter(app);
        adapter.init(app, "YOUR_AD_ACTIVATE_KEY");
        assertEquals("YOUR_AD_ACTIVATE_KEY", SdkPrefs.getAppKey(app));
        assertFalse(adapter.isAdLoaded());

        adapter.load("bat7");
        // This plan request carries only the key and placement, with no creatives or ads_num,
        // unlike loads through BatNativeAd.
        Waiting.request(server.requests, "GET /obrivio/plan?appkey=YOUR_AD_ACTIVATE_KEY&placement=bat7");
        // The request can be logged before the reply is cached, so the cached plan is awaited on
        // its own.
        Waiting.until(() -> PlanManager.getCachedPlan(app) != null);

        adapter.onClean(app);
        assertNull(PlanManager.getCachedPlan(app));
    }
}
