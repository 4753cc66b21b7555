/*
 * Checks how the application reacts to power being connected and disconnected. Each change is
 * logged, and a charging screen opens only when the lock-screen flag is stored. plugIn posts a
 * sticky charging battery intent with the given level out of 100, then the connect broadcast, and
 * drains the main looper. The tests then inspect the statistics log and the started activities.
 * tearDown calls onTerminate on the shared application after each test.
 */
package com.galtanix.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.galtanix.core.ChConst;
import com.ol.launcher.LauncherApplication;
import com.stats.tracker.StatisticsHelper;
import com.welrovan.ol.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Job 5: charging starts and stops, watched from start-up, and the charging screen. */
@RunWith(RobolectricTestRunner.class)
public class ChargingLauncherTest {

    private final LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        app.onTerminate();
    }

    private void plugIn(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
    }

    private boolean logged(String event) {
        return ShadowLog.getLogsForTag(StatisticsHelper.TAG).stream().anyMatch(l -> l.msg.startsWith(event));
    }

    @Test
    public void chargingStartOpensDiyChargingScreenWhenValid() {
        // The preference file name is the package name plus ".lockScreen". With the flag true, the
        // charging start opens the screen; the second test leaves it unset.
        app.getSharedPreferences(app.getPackageName() + ".lockScreen", Context.MODE_PRIVATE).edit()
                .putBoolean("is_enable_lock_screen", true).commit();
        plugIn(80);

        assertTrue(logged("charging_on_off_active_on"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargingLauncher.class.getName(), opened.getComponent().getClassName());
        // The intent carries the DIY charging mode under KEY_LAUNCHER_MODE. The default of -1
        // makes a missing extra fail the check.
        assertEquals(ChConst.LAUNCHER_MODE_DIY_CHARGING, opened.getIntExtra(ChConst.KEY_LAUNCHER_MODE, -1));

        ChargingLauncher screen = Robolectric.buildActivity(ChargingLauncher.class, opened).setup().get();
        // Level 80 with scale 100 from plugIn is shown as "80%".
        assertEquals("80%", ((TextView) screen.findViewById(R.id.charging_level)).getText().toString());
        assertEquals("Charging", ((TextView) screen.findViewById(R.id.charging_state)).getText().toString());

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        ShadowLooper.idleMainLooper();
        assertTrue(logged("charging_on_off_active_off"));
        // Unplugging logs the off event and also finishes the screen that is open.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void chargingStartWithoutValidScreenOnlyLogs() {
        plugIn(50);
        assertTrue(logged("charging_on_off_active_on"));
        // Without the flag, the start is only logged and the queue of started activities stays
        // empty.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void browserStartClosesChargingScreen() {
        plugIn(50);
        ChargingLauncher screen = Robolectric.buildActivity(ChargingLauncher.class).setup().get();
        // A plain view intent leaves the screen open. Only the one carrying the browser
        // application id extra closes it.
        app.startActivity(new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertFalse(screen.isFinishing());
        app.startActivity(new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("com.android.browser.application_id", "com.example"));
        assertTrue(screen.isFinishing());
    }
}
