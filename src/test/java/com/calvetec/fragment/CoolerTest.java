/*
 * Opens the cooler from the first home menu entry and checks two ways it finds hot apps. In one
 * test top gives no usable output, so a fallback lists the running apps, cools them row by row and
 * moves on to the result. A second visit within the hour then reaches that result directly. The
 * other test hands readTopOutput a printf command that prints top-style rows, to show that the CPU
 * column is parsed and each app keeps its highest sample.
 */
package com.calvetec.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.calvetec.RunningApps.await;
import static com.calvetec.RunningApps.idle;
import static com.calvetec.RunningApps.open;
import static com.calvetec.RunningApps.tap;

import android.app.ActivityManager;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calvetec.RunningApps;
import com.calvetec.activities.BatteryActivity;
import com.calvetec.battery.R;
import com.calvetec.data.Prefs;
import com.calvetec.model.AppItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** Job 5: the cooler, opened from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class CoolerTest {
    private final Application app = RuntimeEnvironment.getApplication();



    /**
     * Opens home and taps menu entry 0, which the tests expect to put a CoolFragment in the
     * container.
     */
    private static BatteryActivity openCooler() {
        BatteryActivity a = open();
        tap(a, 0);
        return a;
    }

    private static Fragment shown(BatteryActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void withoutTopTheRunningAppsAreListedCooledAwayAndTheResultShown() throws Exception {
        // A stored 31 degrees is asserted to read as Normal in the header.
        Prefs.putInt(app, "battery_temperature", 31);
        RunningApps.run(RunningApps.installed("com.hot.app", 6));
        BatteryActivity a = openCooler();
        CoolFragment cooler = (CoolFragment) shown(a);
        assertEquals("31℃ Normal", ((TextView) a.findViewById(R.id.temperature_text)).getText().toString());

        await(() -> cooler.appItems.size() == 4); // the fallback list holds at most 4
        idle(3300);
        // Once the scan settles, the fallback path records cool_mode 2, while the top test below
        // sets 1 directly; the content then shows the same 4 rows.
        assertEquals(2, Prefs.getInt(app, "cool_mode", 0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.content_layout).getVisibility());
        RecyclerView list = (RecyclerView) a.findViewById(R.id.app_list);
        assertEquals(4, list.getAdapter().getItemCount());

        a.findViewById(R.id.refresh_button).performClick();
        // Four rows at 150 each, plus a margin of 100, let every row leave the list before the
        // count is checked.
        idle(4 * 150 + 100);
        assertEquals(0, list.getAdapter().getItemCount());
        idle(2500); // the spin
        assertTrue(shown(a) instanceof ResultFragment);
        assertEquals("Cooling result", a.getTitle().toString());
        assertEquals("CPU cooled down", ((TextView) a.findViewById(R.id.resultSummary)).getText().toString());

        // cooled within the hour: the cooler goes straight to its result
        a.onBackPressed();
        // The two back presses leave the result and then the cooler, so tapping entry 0 again
        // builds a new CoolFragment.
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        tap(a, 0);
        CoolFragment again = (CoolFragment) shown(a);
        await(() -> again.appItems.size() == 4);
        idle(3300);
        assertTrue(shown(a) instanceof ResultFragment);
        assertEquals("CPU cooled down", ((TextView) a.findViewById(R.id.resultSummary)).getText().toString());
    }

    @Test
    public void topIsReadAtItsCpuColumnAndKeepsEachAppsHighestSample() throws Exception {
        RunningApps.install("com.foo");
        RunningApps.run("com.foo");
        BatteryActivity a = openCooler();
        CoolFragment cooler = (CoolFragment) shown(a);
        await(() -> cooler.appItems.size() == 1);

        // Setting coolMode to 1 and a process list that maps pid 1234 to com.foo supplies what the
        // scan would find, so readTopOutput can match rows to the app by pid.
        cooler.coolMode = 1;
        cooler.runningProcesses = new ArrayList<>();
        cooler.runningProcesses.add(new ActivityManager.RunningAppProcessInfo("com.foo", 1234, new String[] {"com.foo"}));
        // printf prints each quoted argument on its own line: a header naming the columns, then
        // three rows for pid 1234 at 5, 12 and 9 percent.
        cooler.topCommand = "printf '%s\\n' '  PID PR CPU% S  #THR     VSS     RSS PCY UID      Name'"
                + " ' 1234  0   5% S    10 100000K  20000K  fg u0_a1    com.foo'"
                + " ' 1234  0  12% S    10 100000K  20000K  fg u0_a1    com.foo'"
                + " ' 1234  0   9% S    10 100000K  20000K  fg u0_a1    com.foo'";
        CoolFragment.readTopOutput(cooler);

        assertEquals(1, cooler.topApps.size());
        AppItem foo = (AppItem) cooler.topApps.get(0);
        assertEquals("com.foo", foo.packageName);
        // One entry is kept, and its usage is the highest of the three samples, 12, shown with one
        // decimal as 12.0%.
        assertEquals(12f, foo.usage, 0f);
        assertEquals("12.0%", foo.usageText);
    }
}
