/*
 * Tests the remote config service. handleIntent fetches ol_c_cfg.txt from the local server, stores
 * its values in the charging_version_name preferences, enables the lock screen and sends a
 * VERSION_CONTROL_ACTION broadcast. The static getters and rules then read those values together
 * with default preferences such as the launcher start count and this version's install time. That
 * is why each test first sets the stored times it needs relative to now. setUp clears the recorded
 * requests and broadcasts, so each test sees only its own.
 */
package com.lib.ch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.ol.launcher.Launcher;
import com.ol.launcher.setting.data.SettingData;
import com.ol.widget.ClearAdDialogActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import stubserver.StandInServer;

/** Jobs 2 and 3: the remote config fetch, its getters and the ad-gating rules; the unlock popup. */
@RunWith(RobolectricTestRunner.class)
public class ChargingVersionServiceTest {
    private static StandInServer server;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preference file the fetched config is written to. Tests read it and overwrite its time
     * values directly.
     */
    private final SharedPreferences config = app.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);

    @BeforeClass
    public static void startServer() throws Exception {
        // Before the application is created, whose onCreate sets the config URL.
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // The server is shared by every test, so its request list is cleared each time; otherwise
        // request counts and the first-request check would include earlier tests.
        server.requests.clear();
        shadowOf(app).clearBroadcastIntents();
    }

    private void fetch() {
        // Runs the service's work synchronously on the test thread, so the fetch has finished when
        // this returns.
        Robolectric.buildIntentService(ChargingVersionService.class,
                new Intent(app, ChargingVersionService.class)).create().handleIntent();
    }

    private boolean versionBroadcastSent() {
        // The action name is the package name followed by ".VERSION_CONTROL_ACTION".
        return shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> (app.getPackageName() + ".VERSION_CONTROL_ACTION").equals(i.getAction()));
    }

    @Test
    public void fetchStoresConfigAndEnablesLockScreen() {
        fetch();

        assertEquals("GET /ol_c_cfg.txt", server.requests.get(0));
        // "/" in the reply becomes "_".
        assertEquals("1234567890_987654321", ChargingVersionService.getFbPidCommon(app));
        assertTrue(ChargingVersionService.isPkgNameMatching(app));
        assertTrue(ChargingVersionService.isFpReqAtLauncherRestart(app));
        assertTrue(app.getSharedPreferences(app.getPackageName() + ".lockScreen", Context.MODE_PRIVATE)
                .getBoolean("is_enable_lock_screen", false));
        // The fetch writes the cache time, so the cache is not expired right afterwards.
        assertFalse(ChargingVersionService.isCacheExpired(app));
        assertTrue(versionBroadcastSent());
    }

    @Test
    public void fetchedPopupIntervalsGateThePopupAd() {
        fetch();
        // The config sets 30 min after a show without a click (120 by default).
        config.edit().putLong("pref_ad_popup_show_time", System.currentTimeMillis() - 31 * 60 * 1000L).commit();
        assertTrue(ChargingVersionService.shouldShowPopupAd(app));
        // ... and 60 min after a click (1440 by default).
        ChargingVersionService.recordPopupClickAdTime(app);
        assertFalse(ChargingVersionService.shouldShowPopupAd(app));
        // 61 minutes since the click passes the fetched 60.
        config.edit().putLong("pref_ad_popup_clickad_time", System.currentTimeMillis() - 61 * 60 * 1000L).commit();
        assertTrue(ChargingVersionService.shouldShowPopupAd(app));
    }

    @Test
    public void unlockOpensThePopupAfterVersionDelayAndLauncherStartsOncePerInterval() {
        fetch();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The config enables it for this version with the 12 h delay, after 10 launcher starts.
        prefs.edit().putLong("key_current_version_install_time",
                System.currentTimeMillis() - 13 * 60 * 60 * 1000L).commit();
        SettingData.setIsFirstRunWelcome(app, false);
        // Each create counts as one launcher start. After exactly ten, the unlock below opens
        // nothing; the eleventh start is what lets the popup open.
        for (int i = 0; i < 10; i++) {
            Robolectric.buildActivity(Launcher.class).create().destroy();
        }
        assertNull(unlock());
        Robolectric.buildActivity(Launcher.class).create().destroy();
        Intent popup = unlock();
        assertEquals(ClearAdDialogActivity.class.getName(), popup.getComponent().getClassName());
        // The popup is opened in unlock mode, which this boolean extra marks.
        assertTrue(popup.getBooleanExtra(ClearAdDialogActivity.EXTRA_UNLOCK_MODE, false));
        // The show is recorded: within the interval a second unlock opens nothing.
        assertNull(unlock());
    }

    /** The user unlocks the phone; returns the activity the app opens, if any. */
    private Intent unlock() {
        // ACTION_USER_PRESENT is the unlock broadcast. Idling the main looper lets the receiver
        // run before the started activity is read.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void emptyReplyOrEmptyUrlChangesNothing() throws Exception {
        // The server is pointed at a directory holding an empty ol_c_cfg.txt through the
        // stubs.data property. The property is cleared in the finally block so later fetches get
        // the normal reply.
        File dir = Files.createTempDirectory("cfg").toFile();
        new File(dir, "ol_c_cfg.txt").createNewFile();
        System.setProperty("stubs.data", dir.getPath());
        try {
            fetch();
        } finally {
            System.clearProperty("stubs.data");
        }
        assertEquals(1, server.requests.size());
        // An empty reply stores nothing and sends no broadcast, although the request itself was
        // made.
        assertTrue(config.getAll().isEmpty());
        assertFalse(versionBroadcastSent());

        // With an empty server URL no request is made at all, so the count stays at 1.
        ChargingVersionService.setServerUrl("");
        fetch();
        assertEquals(1, server.requests.size());
        assertTrue(config.getAll().isEmpty());
    }

    @Test
    public void connectivityChangeRestartsAnExpiredFetch() {
        // Drains services started earlier, for example at start-up, so the next assertion sees
        // only what the connectivity broadcast starts.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        // No cache_time is stored, so the cache counts as expired and the broadcast starts the
        // fetch service again.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(ChargingVersionService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A cache time of now makes the cache fresh, and the same broadcast then starts no
        // service.
        config.edit().putLong("cache_time", System.currentTimeMillis()).commit();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void gettersAndRulesWithNothingStored() {
        // With nothing stored, the popup ad is allowed, while the unlock ad and the package match
        // are not. The defaults are 120 cache minutes, pid "0" and the interval pair 500 and 10.
        assertTrue(ChargingVersionService.shouldShowPopupAd(app));
        assertFalse(ChargingVersionService.shouldShowUnlockAd(app));
        assertFalse(ChargingVersionService.isPkgNameMatching(app));
        assertEquals(120, ChargingVersionService.getFpCacheMins(app));
        assertEquals("0", ChargingVersionService.getFbPidCommon(app));
        assertArrayEquals(new int[] {500, 10}, ChargingVersionService.getNatureInsIntervalWithDefault(app));
        // A value that does not parse falls back to the same default.
        config.edit().putString("nature_ins_interval", "3").commit();
        assertArrayEquals(new int[] {500, 10}, ChargingVersionService.getNatureInsIntervalWithDefault(app));
    }

    @Test
    public void adIntervalNeedsInstallAgeAndLauncherStarts() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Installed long ago (Robolectric's first install time is 0), but fewer than 50 starts.
        assertFalse(ChargingVersionService.isAdIntervalReached(app, "ad_desk_app_afthour_0100"));
        // launcher_oncreate in the default preferences counts launcher starts, and 50 meets the
        // requirement.
        prefs.edit().putInt("launcher_oncreate", 50).commit();
        assertTrue(ChargingVersionService.isAdIntervalReached(app, "ad_desk_app_afthour_0100"));
        // 100 hours switches it off.
        config.edit().putInt("ad_desk_app_afthour_0100", 100).commit();
        assertFalse(ChargingVersionService.isAdIntervalReached(app, "ad_desk_app_afthour_0100"));
    }

    @Test
    public void desktopAdWaitsForVersionDelayAndDayLimit() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Start-up has just stored this version's install time: the 72 h delay has not passed.
        assertFalse(ChargingVersionService.shouldAddDesktopAd(app));
        prefs.edit().putLong("key_current_version_install_time",
                System.currentTimeMillis() - 73 * 60 * 60 * 1000L).commit();
        // 73 hours back passes the 72-hour delay.
        assertTrue(ChargingVersionService.shouldAddDesktopAd(app));
        // An add recorded now makes the day limit block a second one.
        ChargingVersionService.recordDesktopAdAddTime(app);
        assertFalse(ChargingVersionService.shouldAddDesktopAd(app));
    }
}
