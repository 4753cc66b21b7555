/*
 * Checks what the application's start-up stores and starts: the first run's defaults, the row
 * count for a small screen, a later start that keeps the user's values, and a start in another
 * process. Robolectric runs onCreate before each test, so each test first reads the preferences
 * that run wrote. Some tests then change the preferences or the process list and call onCreate
 * again to act as a later start. waitForWorker lets the deferred start-up task finish before its
 * result is read, and tearDown calls onTerminate after every test.
 */
package com.ol.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lib.ch.ChargingVersionService;
import com.stats.tracker.StatisticsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Job 1: the start of the app, as Robolectric creates the manifest's application. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LauncherApplicationTest {

    /**
     * The application Robolectric built for this test; its onCreate has already run by the time
     * any test body reads these preferences.
     */
    private final LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @After
    public void tearDown() {
        app.onTerminate();
    }

    /**
     * Posts a latch count-down through LauncherApplication.post and blocks until it runs; the
     * tests count on the deferred start-up task having run by then, and a wait over 10 seconds
     * fails the test.
     */
    private static void waitForWorker() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        LauncherApplication.post(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void freshInstallWritesFirstInstallDefaults() throws Exception {
        // The class-wide 360x640dp qualifier doesn't count as a small phone, so the grid defaults
        // to 5 rows by 4 columns.
        assertFalse(Launcher.isSmallPhone);
        assertEquals(1, prefs.getInt("key_primary_version", -1));
        assertEquals(1, prefs.getInt("key_default_primary_version", -1));
        assertTrue(prefs.getLong("key_current_version_install_time", -1) > 0);
        assertEquals(5, prefs.getInt("pref_desktop_grid_row", -1));
        assertEquals(4, prefs.getInt("pref_desktop_grid_column", -1));
        assertFalse(prefs.getBoolean("pref_more_missed_call_count", true));
        assertFalse(prefs.getBoolean("pref_more_unread_sms_count", true));
        assertTrue(prefs.getBoolean("pref_is_first_run_welcome", false));
        // No config stored yet: the fetch service is started.
        Intent started = shadowOf(app).getNextStartedService();
        // The fetch service is the next started service, so it is the first one the start queued.
        assertEquals(ChargingVersionService.class.getName(), started.getComponent().getClassName());
        assertTrue(ShadowLog.getLogsForTag(StatisticsHelper.TAG).stream()
                .anyMatch(l -> l.msg.equals("launcher_process_start")));
        // The deferred task ends the new install.
        waitForWorker();
        // Only after the worker has run is the new-install flag cleared.
        assertFalse(LauncherApplication.getIsNewInstall(app));
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp-hdpi")
    public void smallPhoneGetsFourRows() {
        // At 320x480dp the device counts as small, and the default row count falls from 5 to 4.
        assertTrue(Launcher.isSmallPhone);
        assertEquals(4, prefs.getInt("pref_desktop_grid_row", -1));
    }

    @Test
    public void secondStartTakesOldUserBranch() throws Exception {
        // The first start's deferred task finishes before the preferences are changed and onCreate
        // runs again.
        waitForWorker();
        long installTime = prefs.getLong("key_current_version_install_time", -1);
        prefs.edit().putBoolean("pref_is_first_run_welcome", false)
                .putInt("pref_desktop_grid_row", 6).commit();

        // A second onCreate on the same preferences acts as a later start by a user who already
        // has the app.
        app.onCreate();

        // The install time, the seen wizard and the user's 6 rows all survive, so the
        // first-install defaults are not written again.
        assertEquals(installTime, prefs.getLong("key_current_version_install_time", -1));
        assertFalse(prefs.getBoolean("pref_is_first_run_welcome", true));
        assertEquals(6, prefs.getInt("pref_desktop_grid_row", -1));
    }

    @Test
    public void otherProcessSkipsMainProcessSetUp() {
        // Clearing the preferences and draining every service the first start queued means
        // anything seen after onCreate comes from this start alone.
        prefs.edit().clear().commit();
        while (shadowOf(app).getNextStartedService() != null) {
        }
        // The only running process is now one with this pid whose name ends in ":remote", so the
        // start finds itself outside the main process.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":remote", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));

        app.onCreate();

        // Neither the service start nor the version keys happen outside the main process.
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(prefs.contains("key_primary_version"));
        // The part before the process check still ran.
        assertTrue(prefs.getBoolean("pref_default_values_preset", false));
    }
}
