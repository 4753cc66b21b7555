/*
 * Checks the analog clock widget from its tap to its setup screen. An activity with a
 * MAIN/LAUNCHER filter is registered with the shadow package manager and a clock item is put in
 * the workspace model before the launcher is built. A first tap must open the platform's alarms
 * screen; the setup activity is then started for a result, the registered app is picked from its
 * list, a clock-view update broadcast must follow, and a second tap on the same clock must launch
 * that app's component.
 */
package com.ol.widget.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.AlarmClock;
import android.widget.ListView;

import com.ol.launcher.Launcher;
import com.ol.launcher.LauncherAppState;
import com.ol.launcher.LauncherAppWidgetInfo;
import com.ol.launcher.setting.data.SettingData;
import com.welrovan.ol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

/** Job 4, the analog clock (8090): its setup screen, opened as edit mode opens it, and its tap. */
@RunWith(RobolectricTestRunner.class)
public class ClockSettingActivityTest {
    private static final ComponentName CLOCK = new ComponentName("com.example.clock", "com.example.clock.Main");
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void setupChoosesTheAppTheClockOpens() {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The MAIN/LAUNCHER filter makes the activity come back from a launchable-activity query,
        // which is what the setup list is checked against.
        pm.addActivityIfNotPresent(CLOCK);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(CLOCK, filter);
        LauncherAppState.getInstance().getModel().addItemToWorkspace(new LauncherAppWidgetInfo(8090, 5), -100L, 0, 0, 0);
        SettingData.setIsFirstRunWelcome(app, false);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // The clock is taken as the cell layout's first child; the cast fails if anything else
        // sits first.
        AnalogClockWidget clock = (AnalogClockWidget) launcher.getCellLayout(-100L, 0).getChildAt(0);
        clock.performClick();
        // With no app chosen yet, a tap starts the platform's show-alarms action.
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(app).getNextStartedActivity().getAction());

        ClockSettingActivity.start(launcher, 101, false);
        ShadowActivity.IntentForResult sent = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(101, sent.requestCode);
        ClockSettingActivity setup = Robolectric.buildActivity(ClockSettingActivity.class, sent.intent).setup().get();
        ListView list = (ListView) setup.findViewById(R.id.clock_setting_list);
        // Row 0 is the system clock; the loop keeps the last row whose label contains
        // example.clock, and performItemClick gets that index as both position and id, or -1 if no
        // row matched.
        assertEquals("System clock", list.getAdapter().getItem(0).toString());
        int position = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains("example.clock")) {
                position = i;
            }
        }
        list.performItemClick(null, position, position);
        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        boolean told = false;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            // Any ACTION_CLOCK_VIEW_UPDATE among every recorded broadcast counts, not only the
            // last one.
            told |= ClockSettingActivity.ACTION_CLOCK_VIEW_UPDATE.equals(broadcast.getAction());
        }
        assertTrue(told);

        clock.performClick();
        assertEquals(CLOCK, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
