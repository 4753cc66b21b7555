/*
 * Robolectric tests open BatteryActivity with an explicit intent and check its home screen against
 * faked battery state and stored preferences. The open helper lays the window out, waits for the
 * background update and drains the main looper before any view is read. The checks cover texts,
 * the icon's clip level and drawable, the clean bonus preferences, the fragment and title each
 * menu cell brings up, and the logged statistics events.
 */
package com.calvetec.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.calvetec.RunningApps.layOut;
import static com.calvetec.RunningApps.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.BatteryManager;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetec.RunningApps;
import com.calvetec.activities.BatteryActivity;
import com.calvetec.battery.R;
import com.calvetec.data.Prefs;
import com.stats.tracker.StatisticsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Jobs 1 and 2: the battery saver's home screen, opened as the toolbox's battery shortcut does, and its menu. */
@RunWith(RobolectricTestRunner.class)
public class BatteryHomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can drive the opened activity through further lifecycle steps.
     */
    private ActivityController<BatteryActivity> controller;

    private void battery(int level, int tenthsOfDegree) {
        // The broadcast is sticky, so a receiver gets the latest state when it registers. Scale is
        // fixed at 100, so level is a percent, and temperature is in tenths of a degree: 310 shows
        // as 31℃.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree));
    }

    private BatteryActivity open() throws InterruptedException {
        // what Launcher.startToolboxAction starts for the "battery" shortcut
        controller = Robolectric.buildActivity(BatteryActivity.class,
                new Intent().setClassName(app, "com.calvetec.activities.BatteryActivity")).setup();
        BatteryActivity activity = controller.get();
        layOut(activity.getWindow().getDecorView());
        Thread.sleep(300); // BackgroundUpdateTask
        // Runs the work the background task left queued, so its results are on screen before the
        // views are read.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(BatteryActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean icon(BatteryActivity a, int drawable) {
        ClipDrawable clip = (ClipDrawable) ((ImageView) a.findViewById(R.id.batteryIcon)).getDrawable();
        // Drawables from one resource share a constant state, so comparing constant states tells
        // which icon sits inside the clip.
        return clip.getDrawable().getConstantState() == a.getDrawable(drawable).getConstantState();
    }

    private Fragment shown(BatteryActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void back(BatteryActivity a) {
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    private static boolean logged(String event) {
        // Statistics events are checked as log entries under StatisticsHelper's tag, matched by
        // exact message.
        return ShadowLog.getLogsForTag(StatisticsHelper.TAG).stream().anyMatch(l -> l.msg.equals(event));
    }

    @Test
    public void homeShowsLevelTemperatureRemainingTimeAndIconAndRefreshesAfterAClean() throws Exception {
        battery(50, 310);
        Prefs.putInt(app, "add_clean_lifetime", 30);
        BatteryActivity a = open();
        assertEquals("50%", text(a, R.id.batteryLevelText));
        assertEquals("31℃", text(a, R.id.temperatureText));
        // At 50% with a 30-minute bonus the screen must show 13 h 00 min, that is 780 minutes; 750
        // of them are the base for 50%, which the second test also uses.
        assertEquals("13", text(a, R.id.lifetimeHourText));
        assertEquals("00", text(a, R.id.lifetimeMinuteText));
        // A ClipDrawable level runs from 0 to 10000, so 50% gives 5000.
        assertEquals(5000, ((ImageView) a.findViewById(R.id.batteryIcon)).getDrawable().getLevel());
        assertTrue(icon(a, R.drawable.battery_normal));
        assertEquals(31, Prefs.getInt(app, "battery_temperature", 0));

        // Lower levels switch the icon: 15% to the medium drawable and 4% to the low one.
        battery(15, 300);
        ShadowLooper.idleMainLooper();
        assertEquals("15%", text(a, R.id.batteryLevelText));
        assertTrue(icon(a, R.drawable.battery_medium));
        battery(4, 300);
        ShadowLooper.idleMainLooper();
        assertEquals("06", text(a, R.id.lifetimeMinuteText)); // 4 x 9 + 30 = 66
        assertTrue(icon(a, R.drawable.battery_low));

        controller.pause().stop().restart().start().resume(); // the receiver must come back
        Prefs.putInt(app, "add_clean_lifetime", 45);
        // The package-scoped refresh broadcast must redraw with the 45-minute bonus: 4 x 9 + 45 =
        // 81 minutes, shown as 21.
        app.sendBroadcast(new Intent("com.calvetec.fragment.mObservedReceiver").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals("21", text(a, R.id.lifetimeMinuteText));
    }

    @Test
    public void cleanBonusShrinksByTheAppsStartedSinceOnceTwoHoursHavePassed() throws Exception {
        battery(50, 310);
        RunningApps.run(RunningApps.installed("com.run.app", 4));
        Prefs.putInt(app, "add_clean_lifetime", 10);
        Prefs.putInt(app, "clean_app_size", 1);
        Prefs.putInt(app, "add_advanced_time", 20);
        // Both timestamps are three hours old, past the two-hour mark, in the same format as the
        // stored strings.
        String threeHoursAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 3 * 3600000L));
        Prefs.putString(app, "clean_time", threeHoursAgo);
        Prefs.putString(app, "advanced_time", threeHoursAgo);
        BatteryActivity a = open();

        // The bonus drops from 10 to 7, which is four running apps less the one recorded at the
        // clean, and the advanced bonus is reset to 0.
        assertEquals(7, Prefs.getInt(app, "add_clean_lifetime", -1));
        assertEquals(0, Prefs.getInt(app, "add_advanced_time", -1));
        assertEquals("37", text(a, R.id.lifetimeMinuteText)); // 750 + 7 minutes

        // With a fresh clean time the two-hour mark is not reached, so a resume and another wait
        // must leave the bonus at 7.
        Prefs.putString(app, "clean_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        controller.pause().resume();
        Thread.sleep(300);
        assertEquals(7, Prefs.getInt(app, "add_clean_lifetime", -1));
    }


    @Test
    public void menuCellsAndBoostOpenTheirScreensWithTheirTitles() throws Exception {
        battery(50, 310);
        BatteryActivity a = open();

        // Each cell is checked for the fragment it shows and the title it sets, with back between
        // taps; cell 2 instead starts the system's power usage screen.
        tap(a, 3);
        assertTrue(shown(a) instanceof ModeListFragment);
        assertEquals("Power modes", a.getTitle().toString());
        assertTrue(logged("battery_home_mode"));
        back(a);
        tap(a, 0);
        assertTrue(shown(a) instanceof CoolFragment);
        assertEquals("CPU cooler", a.getTitle().toString());
        back(a);
        tap(a, 1);
        assertTrue(shown(a) instanceof BatteryFragment);
        assertEquals("Deep saver", a.getTitle().toString());
        back(a);
        tap(a, 2);
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(logged("battery_home_ranking"));

        // The boost button opens the clean progress screen and logs its own event.
        a.findViewById(R.id.boostButton).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(a) instanceof CleanProgressFragment);
        assertEquals("Boost", a.getTitle().toString());
        assertTrue(logged("battery_home_boost"));
    }
}
