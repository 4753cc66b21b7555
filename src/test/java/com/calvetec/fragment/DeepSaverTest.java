/*
 * Opens the deep saver from the home menu and checks how it splits a battery-based number of
 * minutes among the running apps. It also checks how unticking an app lowers the offer, and how
 * applying the offer stores the minutes and raises the home lifetime. A third test scrolls the
 * list to watch the battery icon shrink to zero width and grow back. Each test sets battery_level
 * through Prefs before opening home, and deepSaver() waits for the fragment to fill its action
 * text before anything is asserted.
 */
package com.calvetec.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.calvetec.RunningApps.await;
import static com.calvetec.RunningApps.idle;
import static com.calvetec.RunningApps.layOut;
import static com.calvetec.RunningApps.open;
import static com.calvetec.RunningApps.tap;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calvetec.RunningApps;
import com.calvetec.activities.BatteryActivity;
import com.calvetec.battery.R;
import com.calvetec.data.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** Job 8: the deep saver, opened from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class DeepSaverTest {
    private final Application app = RuntimeEnvironment.getApplication();


    /**
     * Taps menu entry 1 and waits until the action text is filled, which marks the load as done.
     * It then lays out the window so the list's view holders exist for clicks.
     */
    private static BatteryFragment deepSaver(BatteryActivity a) throws InterruptedException {
        tap(a, 1);
        BatteryFragment f = (BatteryFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        await(() -> f.actionText.length() > 0);
        layOut(a.getWindow().getDecorView());
        return f;
    }

    /**
     * Collects each app's minutes by list position; appTimeMap is read at keys 0 to size - 1, and
     * a missing key would fail when unboxed.
     */
    private static int[] shares(BatteryFragment f) {
        int[] times = new int[f.apps.size()];
        for (int i = 0; i < times.length; i++) {
            times[i] = f.appTimeMap.get(i);
        }
        return times;
    }

    @Test
    public void runningAppsShareTheMinutesAndStoppingThemAddsTheTickedOnes() throws Exception {
        Prefs.putInt(app, "battery_level", 40); // 40 x 15 minutes / 30 = 20 to share
        RunningApps.run(RunningApps.installed("com.run.app", 6));
        BatteryActivity a = open();
        BatteryFragment f = deepSaver(a);

        // 20 minutes over 6 apps is 3 each with 2 left over, and the first two apps get one more:
        // 4, 4, 3, 3, 3, 3.
        assertEquals("[4, 4, 3, 3, 3, 3]", Arrays.toString(shares(f)));
        assertEquals("Extend battery life by 20 min", f.actionText.getText().toString());
        assertEquals("6 apps", f.summaryText.getText().toString());

        RecyclerView list = (RecyclerView) a.findViewById(R.id.deep_app_list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_check).performClick();
        // Unticking the first app takes its 4 minutes off the offer: 20 - 4 = 16.
        assertEquals("Extend battery life by 16 min", f.actionText.getText().toString());

        f.actionText.performClick();
        ShadowLooper.idleMainLooper();
        // Applying stores the ticked 16 minutes and a timestamp, then returns home.
        assertEquals(16, Prefs.getInt(app, "add_advanced_time", 0));
        assertTrue(Prefs.getString(app, "advanced_time", null) != null);
        assertEquals("10", ((TextView) a.findViewById(R.id.lifetimeHourText)).getText().toString()); // 600 + 16
        // The 616 minutes show as 10 hours and 16 minutes.
        assertEquals("16", ((TextView) a.findViewById(R.id.lifetimeMinuteText)).getText().toString());
    }

    @Test
    public void fewAppsGetTwoOrOneAndNoneShowsTheEmptyText() throws Exception {
        Prefs.putInt(app, "battery_level", 10);
        Prefs.putLong(app, "battery_lifetime", 15); // 10 x 15 / 30 = 5
        RunningApps.run(RunningApps.installed("com.run.app", 3));
        BatteryActivity a = open();
        // 5 minutes over 3 apps is 1 each with 2 left over, so the first two get 2.
        assertEquals("[2, 2, 1]", Arrays.toString(shares(deepSaver(a))));

        // With nothing running, leaving and reopening the deep saver gives an empty list, a zero
        // offer and the empty text.
        RunningApps.run();
        a.onBackPressed();
        BatteryFragment empty = deepSaver(a);
        assertEquals("Extend battery life by 0 min", empty.actionText.getText().toString());
        assertEquals("No running apps", empty.valueText.getText().toString());
    }

    @Test
    public void scrollingTheListCollapsesTheHeaderInTenStepsAndBackAtTheTop() throws Exception {
        Prefs.putInt(app, "battery_level", 50);
        // Forty apps make the list long enough to scroll by 200.
        RunningApps.run(RunningApps.installed("com.run.app", 40));
        BatteryActivity a = open();
        BatteryFragment f = deepSaver(a);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.deep_app_list);
        int width = f.batteryIcon.getLayoutParams().width;

        list.scrollBy(0, 200);
        // A few steps in, the width is strictly between zero and iconWidth, so the collapse is
        // animated rather than done at once.
        idle(5 * 5);
        int halfway = f.batteryIcon.getLayoutParams().width;
        assertTrue(halfway > 0 && halfway < f.iconWidth);
        idle(100);
        // Once scrolled, the target width is 0, and after 100 more the icon has reached it.
        assertEquals(0, f.targetWidth);
        assertEquals(0, f.batteryIcon.getLayoutParams().width);

        list.scrollBy(0, -200);
        idle(100);
        // Back at the top, the target returns to iconWidth and the icon regains the width measured
        // before scrolling.
        assertEquals(f.iconWidth, f.targetWidth);
        assertEquals(width, f.batteryIcon.getLayoutParams().width);
    }
}
