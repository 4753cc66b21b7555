/*
 * Exercises the app's AdManager with the Bat SDK, while the local server answers plan, impression,
 * redirect and click requests. Start-up loads the native placement, so the test first waits for
 * that ad. It then asks for a refresh and checks that exactly two plan requests were made for that
 * placement. The loaded ads become RecommendItem rows whose fields are checked; one ad is shown
 * and another clicked. Last, the picks placement is loaded through loadBatAd and converted into
 * the list passed in.
 */
package com.galtanix.model;

import android.app.Application;

import com.obrivio.AdError;
import com.obrivio.BatNativeAd;
import com.obrivio.IAdListener;
import com.obrivio.Waiting;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 8: the app's bridge to the Bat SDK, as start-up, the picks list, the suggestion row and the new-app popup use it. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * The key and placement ids appear in the request lines the server records, and the assertions
     * match requests by them.
     */
    private static final String KEY = "YOUR_AD_ACTIVATE_KEY";
    private static final String NATIVE = "YOUR_AD_PLACEMENT_ID_2";
    private static StandInServer server;

    /** Before the application starts: LauncherApplication.onCreate calls AdManager.init. */
    @BeforeClass
    public static void setUp() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void tearDown() {
        server.stop();
    }

    @Test
    public void initLoadsTheNativeAdAndItsAdsBecomeRecommendItems() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdManager manager = AdManager.getInstance(app);
        // The ad from the start-up load arrives asynchronously, so the test waits until it is set.
        Waiting.until(() -> manager.getBatNativeAd() != null);
        BatNativeAd first = manager.getBatNativeAd();
        Waiting.install(app, "com.example.beta");
        // a refresh asked for loads the placement again
        manager.setRefreshing(true);
        manager.getItems(false);
        Waiting.until(() -> manager.getBatNativeAd() != first);
        assertEquals(2, server.requests.stream().filter(r -> r.startsWith("GET /obrivio/plan?appkey=" + KEY + "&placement=" + NATIVE)).count());

        List<RecommendItem> row = new ArrayList<>();
        // copyItems fills the row from the items. The server's reply holds two ads, with alpha
        // first.
        AdManager.copyItems(manager.getItems(false), row);
        assertEquals(2, row.size());
        RecommendItem alpha = row.get(0);
        assertEquals(1, alpha.type);
        assertEquals("com.example.alpha", alpha.packageName);
        assertEquals("campA", alpha.campId);
        assertEquals("Alpha Notes", alpha.title);
        assertEquals("Notes and lists", alpha.summary);
        assertTrue(alpha.url.startsWith("http://203.0.113.30/obrivio/redirect"));
        assertNotNull(alpha.batAd);

        // the new-app popup shows it, the suggestion row clicks it
        manager.getBatNativeAd().show(alpha.batAd);
        // Showing the ad must send an impression request that carries the native placement id.
        Waiting.request(server.requests, "GET /obrivio/impression?pid=" + NATIVE + "&");
        // The click uses the second row item and must reach that ad's click tracker.
        manager.getNativeAd(false).clickAd(row.get(1).batAd);
        Waiting.request(server.requests, "GET /obrivio/tracker/click-c");

        // the picks list
        final Object[] loaded = new Object[1];
        AdManager.loadBatAd(app, AdManager.APP_PICKS_PLACEMENT_ID, new IAdListener() {
            public void onAdLoadFinish(Object ad) {
                loaded[0] = ad;
            }

            public void onAdClicked() {
            }

            public void onAdError(AdError error) {
                loaded[0] = error;
            }

            public void onAdClosed() {
            }

            public void onAdShowed() {
            }
        });
        Waiting.until(() -> loaded[0] != null);
        ArrayList picks = new ArrayList();
        // toRecommendItems appends into the list it is given and returns that same list.
        assertSame(picks, AdManager.toRecommendItems((BatNativeAd) loaded[0], picks));
        assertEquals(2, picks.size());
        // The picks placement has its own id, so a separate plan request for it must have been
        // made.
        assertTrue(Waiting.find(server.requests, "GET /obrivio/plan?appkey=" + KEY + "&placement=YOUR_AD_PLACEMENT_ID_1") != null);
    }
}
