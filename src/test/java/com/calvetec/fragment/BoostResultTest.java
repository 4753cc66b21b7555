/*
 * Drives the boost flow under Robolectric, starting from the home screen's boost button, which
 * opens CleanProgressFragment. The test decides which apps survive the kill by shrinking the
 * running set after the scan lists the apps and before the looper handles its message. It then
 * follows the progress animation to ResultFragment and checks the minutes stored in Prefs. A
 * second test covers a boost that stops every app. A third builds ResultFragment directly with a
 * Clean count to check the minutes for several battery levels and what the cards at positions 0 to
 * 3 open. Prefs written through the application context carry state between screens, and result()
 * keeps its controller in host so a test can recreate the last result.
 */
package com.calvetec.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.calvetec.RunningApps.await;
import static com.calvetec.RunningApps.idle;
import static com.calvetec.RunningApps.open;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calvetec.RunningApps;
import com.calvetec.activities.BatteryActivity;
import com.calvetec.activities.CleanJunkActivity;
import com.calvetec.battery.R;
import com.calvetec.data.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** Jobs 3 and 4: boost from the home screen, and the result screen's minutes and cards. */
@RunWith(RobolectricTestRunner.class)
public class BoostResultTest {
    /**
     * Every Prefs read and write in these tests goes through this application context, so values
     * set here are the ones the screens read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<BatteryActivity> host; // the last result's activity



    /**
     * Returns whichever fragment fills the container, which tells the tests what screen a click or
     * back press left showing.
     */
    private static Fragment shown(BatteryActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Only works while a ResultFragment's view is attached; otherwise findViewById returns null
     * and the getText call throws.
     */
    private static String summary(BatteryActivity a) {
        return ((TextView) a.findViewById(R.id.resultSummary)).getText().toString();
    }

    @Test
    public void boostStopsTheRunningAppsAndTheResultAddsTheirMinutes() throws Exception {
        // Level 50 fixes the band the result uses, so the 8 apps cleaned below give the 30 minutes
        // asserted later.
        Prefs.putInt(app, "battery_level", 50);
        String[] apps = RunningApps.installed("com.run.app", 12);
        RunningApps.run(apps);
        BatteryActivity a = open();
        a.findViewById(R.id.boostButton).performClick();
        ShadowLooper.idleMainLooper();
        CleanProgressFragment boost = (CleanProgressFragment) shown(a);
        while (boost.apps.size() < 12) { // the scan, before its message is handled
            Thread.sleep(20);
        }
        Thread.sleep(100);
        RunningApps.run(Arrays.copyOf(apps, 4)); // what survives the kill
        // Idling now lets the scan's message run against the reduced set, so the kill finds 8 of
        // the 12 listed apps gone.
        ShadowLooper.idleMainLooper();
        // 12 listed minus 4 still running gives the 8 counted as cleaned; the grid still shows all
        // 12, and clean_app_size stores the 4 left.
        await(() -> boost.cleanedCount == 8);
        assertEquals(12, ((RecyclerView) a.findViewById(R.id.appGrid)).getAdapter().getItemCount());
        assertEquals(4, Prefs.getInt(app, "clean_app_size", 0));

        idle(40 * 60);
        // Partway through, the progress sits strictly between 50 and 90, so the animation has
        // started but not finished.
        assertTrue(boost.progressView.getProgress() > 50 && boost.progressView.getProgress() < 90);
        assertTrue(boost.apps.size() < 12); // icons leave 5 at a time at the milestones
        idle(3000);
        assertTrue(boost.apps.isEmpty());

        // Once the icons are gone the boost is replaced by the result screen, which credits 30
        // minutes for 8 apps at level 50.
        assertTrue(shown(a) instanceof ResultFragment);
        assertEquals("Boost result", a.getTitle().toString());
        assertEquals("Battery life extended by 30 min", summary(a));
        assertEquals(30, Prefs.getInt(app, "add_clean_lifetime", 0));

        // Card 0 opens the deep saver over the result, so the three back presses below unwind the
        // deep saver, the result and the boost in turn.
        card(a, 0);
        a.onBackPressed(); // the result, built again, adds nothing
        ShadowLooper.idleMainLooper();
        assertEquals(30, Prefs.getInt(app, "add_clean_lifetime", 0));
        a.onBackPressed(); // the boost, built again, counts from zero
        ShadowLooper.idleMainLooper();
        assertEquals(0, boost.cleanedCount);
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The asserted 13 hours agree with 15 minutes per percent, as the deep saver test reckons:
        // 50 x 15 = 750, plus the 30 credited is 780 minutes.
        assertEquals("13", ((TextView) a.findViewById(R.id.lifetimeHourText)).getText().toString());

        RunningApps.run(apps); // a repeat in the same minute
        // A second boost straight after the first is refused with the toast, even though all 12
        // apps run again.
        a.findViewById(R.id.boostButton).performClick();
        ShadowLooper.idleMainLooper();
        CleanProgressFragment again = (CleanProgressFragment) shown(a);
        await(() -> again.apps.size() == 12);
        ShadowLooper.idleMainLooper();
        assertEquals("Already optimized", ShadowToast.getTextOfLatestToast());

        idle(101 * 40); // its result, with nothing cleaned
        // Backdating clean_time by 3600000 ms moves the last boost out of the window that produced
        // the toast, so the replay below does stop apps.
        Prefs.putString(app, "clean_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - 3600000))); // an hour later
        RunningApps.run(Arrays.copyOf(apps, 10));
        a.onBackPressed(); // replays the boost: 10 running, 4 left after it
        while (again.apps.size() < 10) { // the scan, before its message is handled
            Thread.sleep(20);
        }
        // Cutting to 4 after the 10 are listed makes 6 stopped, which the result turns into 22
        // minutes on top of the earlier 30.
        RunningApps.run(Arrays.copyOf(apps, 4));
        await(() -> again.cleanedCount != 0);
        idle(101 * 40);
        assertEquals("Battery life extended by 22 min", summary(a)); // 6 apps
        assertEquals(30 + 22, Prefs.getInt(app, "add_clean_lifetime", 0));
    }

    @Test
    public void boostThatStopsEveryAppCountsThemAllAndStoresNoneLeft() throws Exception {
        // A stale count of 7 is seeded to show that the stored value is overwritten with 0 when no
        // app survives.
        Prefs.putInt(app, "clean_app_size", 7);
        RunningApps.run(RunningApps.installed("com.run.app", 3));
        BatteryActivity a = open();
        a.findViewById(R.id.boostButton).performClick();
        ShadowLooper.idleMainLooper();
        CleanProgressFragment boost = (CleanProgressFragment) shown(a);
        // The loop gives up after 500 rounds of 20 ms, about 10 s, instead of hanging if the scan
        // never fills.
        for (int i = 0; i < 500 && boost.apps.size() < 3; i++) { // the scan; its message waits for the looper
            Thread.sleep(20);
        }
        // Emptying the running set before the scan's message is handled makes all 3 listed apps
        // count as stopped.
        RunningApps.run(); // none survives the kill
        await(() -> Prefs.getInt(app, "clean_app_size", -1) == 0);
        assertEquals(3, boost.cleanedCount);
    }

    /**
     * Builds a fresh BatteryActivity at the given level and pushes a ResultFragment with the given
     * arguments onto the back stack. The layout pass lets card() find the view holders.
     */
    private BatteryActivity result(int level, Bundle args) {
        Prefs.putInt(app, "battery_level", level);
        host = Robolectric.buildActivity(BatteryActivity.class).setup();
        BatteryActivity a = host.get();
        RunningApps.layOut(a.getWindow().getDecorView());
        ResultFragment f = new ResultFragment();
        f.setArguments(args);
        a.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, f).addToBackStack(null).commit();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * The result screen turns this Clean count into minutes.
     */
    private static Bundle clean(int n) {
        Bundle b = new Bundle();
        b.putInt("Clean", n);
        return b;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the list
     * must be laid out first, as result() does; idling lets the card's transaction or activity
     * start run.
     */
    private static void card(BatteryActivity a, int index) {
        ((RecyclerView) a.findViewById(R.id.cardList)).findViewHolderForAdapterPosition(index).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cleanedAppsBecomeMinutesByTheBatteryBandsAndTheCardsOpenTheirScreens() {
        // Each call builds a new activity and result; the pairs of level and count give 11, 4, 8
        // and 1 minutes, each added once when its result is created.
        assertEquals("Battery life extended by 11 min", summary(result(50, clean(3))));
        assertEquals("Battery life extended by 4 min", summary(result(3, clean(8))));
        assertEquals("Battery life extended by 8 min", summary(result(8, clean(8))));
        assertEquals("Battery life extended by 1 min", summary(result(1, clean(8))));
        // The four results add up to 11 + 4 + 8 + 1 = 24 stored minutes.
        assertEquals(11 + 4 + 8 + 1, Prefs.getInt(app, "add_clean_lifetime", 0));
        result(50, clean(3));
        host.recreate(); // the phone turned on the result: its minutes are not added again
        // The new result adds 11 when it is built, making 35, and the recreation adds nothing
        // more.
        assertEquals(11 + 4 + 8 + 1 + 11, Prefs.getInt(app, "add_clean_lifetime", 0));
        // Resetting the total leaves the zero-count result on its own; at level 40 it shows the
        // remaining time instead of an extension.
        Prefs.putInt(app, "add_clean_lifetime", 0);
        BatteryActivity a = result(40, clean(0));
        assertEquals("Remaining 10 h 0 min", summary(a));

        card(a, 1);
        Intent junk = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CleanJunkActivity.class.getName(), junk.getComponent().getClassName());
        // Pausing and stopping before the result arrives matches leaving the screen while the junk
        // cleaner runs; the OK result then arrives on the way back and the screen returns home.
        host.pause().stop();
        shadowOf(a).receiveResult(junk, Activity.RESULT_OK, null);
        host.restart().resume(); // back from the junk cleaner: the result screen goes
        ShadowLooper.idleMainLooper();
        assertTrue(shown(a) instanceof HomeFragment);

        a = result(50, clean(0));
        card(a, 2);
        // Card 2 hands off to the system's power usage summary through its intent action rather
        // than through a named component.
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        card(a, 0);
        // Card 0 replaces the result with the deep saver and retitles the activity.
        assertTrue(shown(a) instanceof BatteryFragment);
        assertEquals("Deep saver", a.getTitle().toString());
        // A fresh result is needed because card 0 navigated away; card 3 then opens the mode list.
        a = result(50, clean(0));
        card(a, 3);
        assertTrue(shown(a) instanceof ModeListFragment);
    }
}
