/*
 * Drives the charging lock screen end to end through broadcasts on the Robolectric application,
 * with the local server answering the config fetch that turns it on. The send helper posts a
 * sticky battery intent with the given status and level 80 of 100, then the event broadcast, and
 * drains the main looper so receivers run before any assertion. nextLockScreen then scans the
 * started activities for LockScreenActivity. The single test depends on its order of steps: the
 * screen is off by default, is enabled only by the fetch plus a fresh onCreate, shows once until
 * unlock or unplug, and is gated by a PrimeUserChecker and counted in statistics log lines.
 */
package com.galtanix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.galtanix.components.LockScreenActivity;
import com.lib.ch.ChargingVersionService;
import com.ol.launcher.LauncherApplication;
import com.stats.tracker.StatisticsHelper;
import com.welrovan.ol.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StandInServer;

/** Job 3: the charging lock screen, started with the app once the config enables it. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    /**
     * Shared by the whole class: it is started once before the test and stopped after it, so the
     * config fetch has something to reach.
     */
    private static StandInServer server;

    private final LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private void send(String action, int status) {
        // The sticky battery intent goes first, so anything that reads the current battery state
        // during the event sees this status and 80 of 100, which the screen later shows as "80%".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        app.sendBroadcast(new Intent(action));
        // Receivers run on the main looper. Without idling it, no activity would have been started
        // yet when the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** The lock screen started since the last call, null when none. */
    private Intent nextLockScreen() {
        Intent started;
        // Consumes every queued start rather than only the first, so other activities the app
        // starts can't hide the lock screen. A later call therefore sees only starts made after
        // this one.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (LockScreenActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    private void openAndUnlock() {
        Intent opened = nextLockScreen();
        assertNotNull(opened);
        // Builds the activity from the started intent and clicks unlock, which closes the showing
        // session so a later screen-off may open it again.
        Robolectric.buildActivity(LockScreenActivity.class, opened).setup().get()
                .findViewById(R.id.lock_unlock).performClick();
    }

    private long logCount(String event) {
        // Counts log lines under the statistics tag that begin with the event text. The log is not
        // cleared within the test, so the counts add up across all the steps.
        return ShadowLog.getLogsForTag(StatisticsHelper.TAG).stream().filter(l -> l.msg.startsWith(event)).count();
    }

    @Test
    public void chargingShowsLockScreenOnceUntilUnlockOrUnplug() {
        // Disabled by default: the first start registers nothing.
        send(Intent.ACTION_POWER_CONNECTED, BatteryManager.BATTERY_STATUS_CHARGING);
        // Nothing is registered yet, because no config has been fetched.
        assertNull(nextLockScreen());

        // The fetched config enables the lock screen; the next start of the app watches charging.
        Robolectric.buildIntentService(ChargingVersionService.class,
                new Intent(app, ChargingVersionService.class)).create().handleIntent();
        // Running onCreate again, after the fetch has stored the enabling flag, is what starts the
        // watching of charging.
        app.onCreate();
        send(Intent.ACTION_POWER_CONNECTED, BatteryManager.BATTERY_STATUS_CHARGING);
        Intent opened = nextLockScreen();
        assertNotNull(opened);
        // The start comes from the application context, not from an activity, so it must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Once only, while it shows.
        send(Intent.ACTION_SCREEN_ON, BatteryManager.BATTERY_STATUS_CHARGING);
        // A screen-on while the lock screen is already showing must not start a second one.
        assertNull(nextLockScreen());

        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, opened).setup().get();
        assertEquals("80%", ((TextView) lock.findViewById(R.id.lock_level)).getText().toString());
        lock.findViewById(R.id.lock_unlock).performClick();
        assertTrue(lock.isFinishing());

        // Screen off while charging: it shows again; unplugging closes it.
        send(Intent.ACTION_SCREEN_OFF, BatteryManager.BATTERY_STATUS_CHARGING);
        // After the unlock, a screen-off while still charging opens it again.
        opened = nextLockScreen();
        assertNotNull(opened);
        lock = Robolectric.buildActivity(LockScreenActivity.class, opened).setup().get();
        send(Intent.ACTION_POWER_DISCONNECTED, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Disconnecting power finishes the showing activity. The screen-on that follows, now
        // discharging, starts nothing.
        assertTrue(lock.isFinishing());
        send(Intent.ACTION_SCREEN_ON, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertNull(nextLockScreen());
        // Two shows so far: the one on power connected and the one after screen-off.
        assertEquals(2, logCount("charging_locker_show {value=in_our_launcher}"));

        LockScreenManager manager = LockScreenManager.getInstance(app);
        send(Intent.ACTION_POWER_CONNECTED, BatteryManager.BATTERY_STATUS_CHARGING);
        assertNotNull(nextLockScreen());
        // The activity is gone before it is finished (a cleared reference): it may show again.
        manager.setActivity(null);
        // The reference was cleared to null, so finishActivity has no activity to close. The
        // manager must still let a later screen-off show it again, which openAndUnlock asserts.
        manager.finishActivity();
        send(Intent.ACTION_SCREEN_OFF, BatteryManager.BATTERY_STATUS_CHARGING);
        openAndUnlock();

        // A set checker that does not answer "in our launcher" keeps it away.
        final boolean[] inLauncher = {false};
        // The checker writes its answer into the flag in setStateFlag. isPrimeUser leaves the flag
        // untouched.
        manager.setPrimeUserChecker(new PrimeUserChecker() {
            @Override
            public void setStateFlag(StateFlag flag) {
                flag.value = inLauncher[0];
            }

            @Override
            public void isPrimeUser(StateFlag flag) {
            }
        });
        send(Intent.ACTION_SCREEN_OFF, BatteryManager.BATTERY_STATUS_CHARGING);
        // The checker's false answer blocks the show, and not_in_our_launcher is logged exactly
        // once.
        assertNull(nextLockScreen());
        assertEquals(1, logCount("charging_locker_show {value=not_in_our_launcher}"));
        inLauncher[0] = true;
        send(Intent.ACTION_SCREEN_OFF, BatteryManager.BATTERY_STATUS_CHARGING);
        // Flipping the array entry changes the answer of the same checker, so this screen-off
        // shows the screen again.
        openAndUnlock();
        // Not charging: nothing.
        send(Intent.ACTION_SCREEN_OFF, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertNull(nextLockScreen());
        // lockShown is read directly: after the unlock and a discharging screen-off, it stays
        // false.
        assertFalse(manager.lockShown);
        app.onTerminate();
    }
}
