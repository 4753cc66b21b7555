/*
 * Checks that opening the launcher's sliding menu is logged and that the sidebar interstitial's
 * listener logs clicks. The config is fetched from the local server first. The launcher is then
 * built as the home activity on a fixed 360 by 640 dp screen, its menu is shown, and the main
 * looper runs for one second so that delayed work executes before the checks.
 */
package com.galtanix.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.h;
import com.lib.ch.ChargingVersionService;
import com.ol.launcher.Launcher;
import com.ol.slidingmenu.BaseActivity;
import com.stats.tracker.StatisticsHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import stubserver.StandInServer;

/** Job 4: the sidebar interstitial, loaded when the sidebar opens, and its listener. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SidebarInterstitialTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag(StatisticsHelper.TAG).stream().anyMatch(l -> l.msg.equals(message));
    }

    @Test
    public void openingTheSidebarLoadsTheInterstitialWhoseClickIsLogged() {
        Robolectric.buildIntentService(ChargingVersionService.class,
                new Intent(RuntimeEnvironment.getApplication(), ChargingVersionService.class)).create().handleIntent();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setClass(RuntimeEnvironment.getApplication(), Launcher.class);
        BaseActivity activity = Robolectric.buildActivity(Launcher.class, home).setup().get();
        activity.getSlidingMenu().showMenu();
        // idleFor moves the clock forward as well as running tasks, so work posted with a delay of
        // up to a second runs before the log is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(logged("Sidebar_launcher {value=open}"));

        // The listener the sidebar attached: a click is logged with the page.
        InterstitialAdListener listener = InterstitialAdListener.getInstance(activity);
        // The ad is built with the sidebar placement id read from the fetched config.
        InterstitialAd chapAd = new InterstitialAd(activity, ChargingVersionService.getFbPidSidebarChap(activity));
        // An error is reported to the listener before the click. The click is still logged, with
        // the page value unknown.
        listener.onError(chapAd, new h(1000, "Network Error"));
        listener.onAdClicked(chapAd);
        assertTrue(logged("fb_sidebar_chap_click_para {value=unknown}"));
    }
}
