/*
 * Checks the Bat SDK's manifest-declared components under Robolectric. A connectivity broadcast
 * makes the SDK request its plan again, the host service goes to the foreground, and the host
 * activity closes. Each test starts its own server and clears the plan cache first, so a cached
 * plan can only come from that test's own request.
 */
package com.obrivio;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.obrivio.impl.request.PlanManager;
import com.obrivio.impl.util.SdkPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the SDK's manifest receiver, host service and host activity. */
@RunWith(RobolectricTestRunner.class)
public class ObriVioHostsTest {
    private StandInServer server;
    private Application app;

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

    @Test
    public void networkBackBroadcastRefreshesThePlan() throws Exception {
        // The saved app key is the one the plan request must carry.
        SdkPrefs.saveAppKey(app, "YOUR_AD_ACTIVATE_KEY");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Waiting.request(server.requests, "GET /obrivio/plan?appkey=YOUR_AD_ACTIVATE_KEY");
        // Waiting for the cached plan shows the reply was stored, not only requested.
        Waiting.until(() -> PlanManager.getCachedPlan(app) != null);
    }

    @Test
    public void hostServiceGoesForegroundAndHostActivityClosesWithoutAClick() {
        ObriVioService service = Robolectric.buildService(ObriVioService.class).create().get();
        // Creating the service puts it in the foreground with notification id 1.
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        ObriVioActivity activity = Robolectric.buildActivity(ObriVioActivity.class).setup().get();
        // Built without any intent, the activity finishes itself straight away.
        assertTrue(activity.isFinishing());
    }
}
