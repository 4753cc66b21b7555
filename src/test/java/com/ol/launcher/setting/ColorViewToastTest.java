/*
 * Drives the eye-protection overlay through a real Launcher and checks the windows it leaves in
 * the window manager. Each test turns off the first-run welcome and then builds a launcher.
 * layers() finds overlay views by their TYPE_APPLICATION_OVERLAY window type. The schedule test
 * moves the local clock with clockAt, which swaps the default time zone, and then fires a
 * time-tick broadcast with minutePasses. tearDown restores the zone, drops the ColorViewToast
 * singleton and clears launcher state that is shared across the process.
 */
package com.ol.launcher.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.ol.launcher.CellLayout;
import com.ol.launcher.Launcher;
import com.ol.launcher.LauncherAppState;
import com.ol.launcher.LauncherModel;
import com.ol.launcher.ShortcutInfo;
import com.ol.launcher.util.AppUtil;
import com.welrovan.ol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Job 2: the eye-protection layer, from the toolbox shortcut and by its schedule. */
@RunWith(RobolectricTestRunner.class)
public class ColorViewToastTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Captured at construction so that tearDown can undo clockAt's change to the process-wide
     * default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Launcher launcher;

    @Before
    public void setUp() {
        // commit() rather than apply() writes the value synchronously, so it is in place before
        // the launcher is built.
        prefs.edit().putBoolean("pref_is_first_run_welcome", false).commit();
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // The layer is the process's; each test starts a new application.
        ColorViewToast.mInstance = null;
        // The static workspace items and the app state outlive the activity, so they are reset
        // here; otherwise the next test's launcher starts with what this test added.
        LauncherModel.sBgWorkspaceItems.clear();
        LauncherAppState.getInstance().onTerminate();
    }

    /**
     * Counts only overlay-type windows, so other windows added through the same manager are not
     * counted as layers.
     */
    private List<View> layers() {
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf(
                (WindowManager) app.getSystemService(Application.WINDOW_SERVICE));
        List<View> layers = new ArrayList<>();
        for (View v : wm.getViews()) {
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                layers.add(v);
            }
        }
        return layers;
    }

    /** Makes the local clock read hour:minute now, by the default time zone's offset. */
    private static void clockAt(int hour, int minute) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int now = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
        // floorMod keeps the difference in 0..1439 minutes. Example: a target of 23:30 (1410) with
        // UTC at 10:00 (600) gives 810, which is over 720, so it becomes -630, an offset of
        // -10:30.
        int offset = Math.floorMod(hour * 60 + minute - now, 24 * 60);
        if (offset > 12 * 60) {
            offset -= 24 * 60;
        }
        // SimpleTimeZone takes milliseconds, so the minutes are multiplied by 60000; the real
        // clock is untouched and only the local reading moves.
        TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "T"));
    }

    private void minutePasses() {
        // ACTION_TIME_TICK is sent by hand here, and the main looper is drained so that receivers
        // have run before the assertions.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void toolboxShortcutShowsAndRemovesTheLayer() {
        ShortcutInfo eye = new ShortcutInfo();
        eye.title = "Eye protection";
        eye.intent = AppUtil.getIntentURI(app.getPackageName(), "desktop_eye_protection");
        ArrayList<ShortcutInfo> tools = new ArrayList<>();
        tools.add(eye);
        // The test expects the toolbox folder as child 0 of page 0 of container -100; clicking it
        // opens the folder, where the shortcut is found by its tag.
        launcher.addToolboxFolder(tools);
        CellLayout page = launcher.getCellLayout(-100L, 0);
        page.getChildAt(0).performClick();
        View shortcut = launcher.getOpenFolder().findViewWithTag(eye);
        shortcut.performClick();

        List<View> shown = layers();
        assertEquals(1, shown.size());
        View layer = shown.get(0);
        // Only the RGB bits are compared, since the layer's alpha comes from the setting and not
        // from the colour resource.
        assertEquals(app.getResources().getColor(R.color.eye_protection_color) & 0xFFFFFF,
                ((ColorDrawable) layer.getBackground()).getColor() & 0xFFFFFF);
        // The setting's alpha 80 of 255, as the drawable rounds it.
        assertEquals(80, layer.getBackground().getAlpha(), 1);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) layer.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, lp.width);
        assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        // Turning the layer on through the shortcut also stores the on state in this preference.
        assertTrue(prefs.getBoolean("pref_eye_protection", false));

        // update changes the alpha of the window already shown; the same view is checked, and no
        // new layer is added.
        ColorViewToast.getInstance(app).update(200);
        assertEquals(200, layer.getBackground().getAlpha(), 1);

        // A second click toggles the layer off and removes its window.
        shortcut.performClick();
        assertTrue(layers().isEmpty());
        // On again, then a resume of the launcher: shown once, not twice.
        shortcut.performClick();
        ColorViewToast.getInstance(app).addView();
        assertEquals(1, layers().size());
    }

    @Test
    public void scheduleShowsTheLayerAtNightAndRemovesItByDay() {
        // The schedule is on, with a window that crosses midnight: 22:00 to 06:00.
        prefs.edit().putBoolean("pref_eye_protection", true)
                .putBoolean("pref_eye_protection_timeing", true)
                .putString("pref_eye_protection_start_time", "22:00")
                .putString("pref_eye_protection_end_time", "06:00").commit();
        clockAt(12, 0);
        minutePasses();
        assertTrue(layers().isEmpty());
        clockAt(23, 30);
        minutePasses();
        assertEquals(1, layers().size());
        // A further tick inside the window must not add a second layer.
        minutePasses();
        assertEquals(1, layers().size());
        clockAt(12, 0);
        minutePasses();
        assertTrue(layers().isEmpty());
        // A day-time window, 08:00-20:00: shown at noon, removed at 21:00.
        prefs.edit().putString("pref_eye_protection_start_time", "08:00")
                .putString("pref_eye_protection_end_time", "20:00").commit();
        // The clock still reads 12:00 from the last clockAt, which lies inside the new 08:00-20:00
        // window.
        minutePasses();
        assertEquals(1, layers().size());
        clockAt(21, 0);
        minutePasses();
        assertTrue(layers().isEmpty());
    }
}
