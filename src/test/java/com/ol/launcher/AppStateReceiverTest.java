package com.ol.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.galtanix.ads.AdStatManager;
import com.obrivio.Waiting;
import com.ol.ad.AdPkgChecker;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import stubserver.StandInServer;

/** Jobs 1 and 2: the install hook as the system's PACKAGE_ADDED broadcast runs it, and the statistics it uploads. */
@RunWith(RobolectricTestRunner.class)
public class AppStateReceiverTest {
    private static final String UNLOCK = "com.ol.launcher.UNLOCK_SUC_INTENT";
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
    public void installsAreRecordedUploadedCreditedAndUnlockOnlyThroughThePromotedAd() throws Exception {
        // Started as the home screen, so a launcher is there to show the unlock toast.
        Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))
                .setup();
        // the premium offer promotes two apps
        app.getSharedPreferences("ad_pkg_checker", Context.MODE_PRIVATE).edit()
                .putStringSet("unlock_pkgs", new HashSet<>(Arrays.asList("com.example.promo", "com.example.other")))
                .commit();

        // Drops services started while the launcher came up, so only those started by the install
        // hook are seen below.
        shadowOf(app).clearStartedServices();

        // an install with no package name records nothing
        deliver(app, new Intent(Intent.ACTION_PACKAGE_ADDED));
        // The broadcast has no package: URI, so no service is started.
        assertNull(shadowOf(app).getNextStartedService());

        // a promoted app installed without an ad tap: uploaded as no ad, nothing unlocks
        long before = System.currentTimeMillis() / 1000;
        install("com.example.other");
        Map<String, String> post = post("com.example.other");
        assertEquals("app_ins", post.get("send_type"));
        assertEquals("0", post.get("is_ad"));
        assertEquals("0", post.get("last_click_ad"));
        assertTrue(Long.parseLong(post.get("install_date")) >= before);
        assertEquals("-1", post.get("gaid"));
        assertEquals("o_launcher", post.get("launcher_type"));
        assertEquals("0", post.get("last_open_gp"));
        assertEquals(Collections.emptyList(), unlockBroadcasts());
        // Exactly one upload so far: the broadcast without a package added none.
        assertEquals(1, server.stats.posts.size());
        assertFalse(AdPkgChecker.check(app, "pref_super_folder"));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, NewInstallNotifyService.class), service.getComponent());

        // the user taps the drawer's ad for the promoted app, then installs it
        AdStatManager store = AdStatManager.getInstance(app);
        // Records an ad tap for the promoted app. Its stored time, in ms, is the tap that the
        // install is credited to.
        store.recordStat("com.example.promo", 12);
        long tap = store.getStatsTime("com.example.promo");
        install("com.example.promo");
        post = post("com.example.promo");
        assertEquals("1", post.get("is_ad"));
        // last_click_ad is the tap time in seconds: tap is in ms, so for example 1500000000123 is
        // sent as "1500000000".
        assertEquals("" + tap / 1000, post.get("last_click_ad"));
        // the install is credited to the tap once
        Waiting.until(() -> store.getStatsTime("com.example.promo") == -1);
        // unlocked: the broadcast, the launcher's toast, and the feature from now on
        Intent unlock = unlockBroadcasts().get(0);
        assertEquals("com.example.promo", unlock.getStringExtra("extra_unlock_pkg"));
        assertEquals("com.example.promo installed: premium features unlocked", ShadowToast.getTextOfLatestToast());
        assertTrue(AdPkgChecker.check(app, "pref_super_folder"));
    }

    /** As the system does it: the package is there, then PACKAGE_ADDED with package:NAME. */
    private void install(String pkg) {
        // The package must exist before PACKAGE_ADDED arrives, as on a device.
        Waiting.install(app, pkg);
        deliver(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    }

    /**
     * Hands the system's broadcast to the manifest receivers whose filters (data scheme
     * included) match it, as Android does; Robolectric's own delivery ignores a filter's data.
     */
    static void deliver(Application app, Intent intent) {
        // queryBroadcastReceivers matches the whole filter, data scheme included. Each receiver is
        // built by reflection, as the system does for manifest receivers.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            try {
                ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, intent);
            } catch (ReflectiveOperationException e) {
                // A receiver that cannot be created fails the test instead of being skipped.
                throw new AssertionError(e);
            }
        }
        // Runs whatever the receivers posted to the main looper before the test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Map<String, String> post(String pkg) throws InterruptedException {
        // Uploads arrive asynchronously, so this waits for the one naming this package.
        Waiting.until(() -> server.stats.find("pkgname", pkg) != null);
        return server.stats.find("pkgname", pkg);
    }

    /**
     * Only broadcasts with the unlock action count. Other broadcasts sent during the test are
     * ignored.
     */
    private List<Intent> unlockBroadcasts() {
        List<Intent> found = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (UNLOCK.equals(i.getAction())) {
                found.add(i);
            }
        }
        return found;
    }
}
