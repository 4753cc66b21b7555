/*
 * Robolectric tests of clicking a loaded native ad. Each test loads placement p1 through
 * NativeAdLoaderTest.load and calls clickAd on one item, picked by package name. It then checks
 * the stored click state, the requests the local server logged and the intent the SDK started. The
 * tests treat beta as a store-link click, gamma as a redirect click and alpha as a wait click. The
 * alpha click resolves in ObriVioActivity or, when that activity is gone, in a window overlay.
 */
package com.obrivio.impl;

import org.robolectric.annotation.Config;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.obrivio.BatNativeAd;
import com.obrivio.ObriVioActivity;
import com.obrivio.Waiting;
import com.obrivio.impl.model.AdClick;
import com.obrivio.impl.model.AdItem;
import com.obrivio.impl.request.AdRequest;
import com.obrivio.impl.request.PlanManager;
import com.obrivio.impl.util.AdOverlay;
import com.obrivio.impl.util.AdSettings;
import com.obrivio.impl.view.ClickWaitView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: BatNativeAd.clickAd stores the event, sends the click GETs and opens the target by click type. */
@RunWith(RobolectricTestRunner.class)
// the SDK alone: LauncherApplication would load its own placement beside the test (galtanix AdManagerTest runs that)
@Config(application = Application.class)
public class AdClickTest {
    /**
     * Package the store intents must target. setUp installs it so those intents have somewhere to
     * go.
     */
    private static final String STORE = "com.android.vending";
    private StandInServer server;
    private Application app;
    private BatNativeAd ad;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // Drops cached plans, so the load below asks the server instead of reusing a plan left by
        // an earlier test.
        PlanManager.clear();
        Waiting.install(app, STORE);
        NativeAdLoaderTest.Listener listener = new NativeAdLoaderTest.Listener();
        ad = NativeAdLoaderTest.load(app, "p1", NativeAdLoaderTest.KEY, listener);
        // Clears the plan and report requests from loading, so each test sees only what its clicks
        // send.
        server.requests.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so the one-element array keeps the
     * intent that ended the wait; calling it a second time would return the next intent or null.
     */
    private Intent nextStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        Waiting.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void storeLinkClickStoresEventReportsAndOpensTheStore() throws Exception {
        AdItem beta = NativeAdLoaderTest.item(ad, "com.example.beta");
        ad.clickAd(beta);
        // The click is kept in memory by event id and by campaign id, and also saved as JSON under
        // the key event_ plus the event id.
        assertNotNull(AdSettings.eventsByKey.get("ev-b"));
        assertTrue(AdSettings.clickedCampIds.containsKey("campB"));
        assertTrue(AdSettings.getInstance(app).storage.getString("event_ev-b", "").contains("\"campId\":\"campB\""));
        Intent open = nextStarted();
        assertEquals("market://details?id=com.example.beta", open.getDataString());
        assertEquals(STORE, open.getPackage());
        // The click request carries the placement and the item's request id. It may be logged
        // after the activity starts, so the test waits for it instead of looking it up once.
        Waiting.request(server.requests, "GET /obrivio/click?pid=p1&rid=" + beta.requestId);
    }

    @Test
    public void redirectClickResolvesAndTheNextClickOpensTheResolvedStoreLink() throws Exception {
        AdItem gamma = NativeAdLoaderTest.item(ad, "com.example.gamma");
        ad.clickAd(gamma);
        // opens the landing URL, or the store link when the redirect resolved first
        assertNotNull(nextStarted().getDataString());
        Waiting.request(server.requests, "GET /obrivio/tracker/click-c");
        // Waits until a resolved link is cached for campaign campC and package gamma, which the
        // second click is expected to open.
        Waiting.until(() -> AdRequest.getCached(app, new AdClick("campC", "com.example.gamma", null, 0L, null)) != null);

        ad.clickAd(gamma);
        Intent open = nextStarted();
        assertEquals("market://details?id=com.example.gamma", open.getDataString());
        assertEquals(STORE, open.getPackage());
    }

    @Test
    public void waitClickRunsTheSdkActivityUntilTheClickResolves() throws Exception {
        ad.clickAd(NativeAdLoaderTest.item(ad, "com.example.alpha"));
        Intent plugin = nextStarted();
        assertEquals(ObriVioActivity.class.getName(), plugin.getComponent().getClassName());

        // Robolectric does not launch the intent the SDK fired, so the test builds the activity
        // from it. The activity is expected to finish once the click resolves.
        ActivityController<ObriVioActivity> controller = Robolectric.buildActivity(ObriVioActivity.class, plugin).setup();
        assertTrue(controller.get().findViewById(android.R.id.content) != null);
        Waiting.until(() -> controller.get().isFinishing());
        Intent open = shadowOf(app).getNextStartedActivity();
        // The store intent may be started from the application or from the activity, so both
        // queues are checked.
        if (open == null) {
            open = shadowOf(controller.get()).getNextStartedActivity();
        }
        assertEquals("market://details?id=com.example.alpha", open.getDataString());
        assertEquals(STORE, open.getPackage());
    }

    @Test
    public void withoutTheSdkActivityAnOverlayWaitsAndBackRemovesIt() throws Exception {
        // With ObriVioActivity removed from the package manager, the click has to wait in the
        // AdOverlay window view instead.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, ObriVioActivity.class));
        AdItem alpha = NativeAdLoaderTest.item(ad, "com.example.alpha");
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);

        ad.clickAd(alpha);
        View overlay = (View) AdOverlay.getInstance(app).views.get("2147483647");
        assertTrue(overlay instanceof ClickWaitView);
        // The view is laid out and focused so the key event reaches it. A Back press must remove
        // the overlay before the click resolves.
        overlay.layout(0, 0, 1080, 1920);
        overlay.requestFocus();
        overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(AdOverlay.getInstance(app).views.isEmpty());

        // A second click shows one new overlay, which is left to run. When the store intent
        // starts, the overlay map is empty and no current view remains.
        ad.clickAd(alpha);
        assertEquals(1, AdOverlay.getInstance(app).views.size());
        Intent open = nextStarted();
        assertEquals("market://details?id=com.example.alpha", open.getDataString());
        assertTrue(AdOverlay.getInstance(app).views.isEmpty());
        assertNull(AdOverlay.getInstance(app).currentView);
    }
}
