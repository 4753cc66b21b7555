/*
 * Sends events through StatsTracker and reads the fields the local server recorded for each
 * upload. An app_open event is uploaded only once app_open_sta_send_f is 1 in the
 * charging_version_name preferences, while gp_open goes out with the flag unset.
 */
package com.ol.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.obrivio.Waiting;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.StandInServer;

/** Job 2: open events are uploaded only when the remote config asks for them (app_open_sta_send_f). */
@RunWith(RobolectricTestRunner.class)
public class StatsTrackerTest {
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
    public void appOpenIsSentOnlyWhenTheConfigAsks() throws Exception {
        StatsTracker.trackEvent(app, "app_open", "com.example.a", 0, 0);
        StatsTracker.trackEvent(app, "gp_open", "com.example.b", 0, 0);
        // The app_open null check only runs after the gp_open upload has arrived, so the sender
        // has had time to post.
        Waiting.until(() -> server.stats.find("send_type", "gp_open") != null);
        assertNull(server.stats.find("send_type", "app_open"));

        app.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE).edit()
                .putInt("app_open_sta_send_f", 1).commit();
        // In seconds, because open_date is compared as Unix seconds; taking it before the call
        // keeps the comparison true.
        long before = System.currentTimeMillis() / 1000;
        StatsTracker.trackEvent(app, "app_open", "com.example.a", 0, 0);
        Waiting.until(() -> server.stats.find("send_type", "app_open") != null);
        Map<String, String> post = server.stats.find("send_type", "app_open");
        assertEquals("com.example.a", post.get("pkgname"));
        assertTrue(Long.parseLong(post.get("open_date")) >= before);
        assertNull(post.get("is_ad"));
    }
}
