/*
 * Drives the first-run wizard through Robolectric: starting Launcher with fresh preferences must
 * start QuickSettingActivity, and each test then taps the wizard's buttons. It checks the
 * preferences, statistics log lines, started activities, broadcasts and process kill that result.
 * openWizard is the entry point for both tests. tap clicks a view and then drains the main looper
 * so posted work has run before any assertion, and logged searches the log under
 * StatisticsHelper.TAG. tearDown clears the static workspace list and terminates LauncherAppState
 * so one test's launcher state does not reach the next.
 */
package com.ol.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.RadioButton;

import com.ol.customview.ProgressRectView;
import com.stats.tracker.StatisticsHelper;
import com.welrovan.ol.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** Job 1: the first-run wizard, opened by the first start of the launcher. */
@RunWith(RobolectricTestRunner.class)
public class QuickSettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The wizard writes its choices into these preferences. Reads use defaults that a real choice
     * never equals, such as null or -1, so a missing key fails the assertion.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @After
    public void tearDown() {
        // The list is reached through the class, so it is static; clearing it stops items loaded
        // by this test's Launcher from appearing in the next test.
        LauncherModel.sBgWorkspaceItems.clear();
        LauncherAppState.getInstance().onTerminate();
    }

    /**
     * Starting Launcher once fires its first-run check. The Intent it started must name the
     * wizard, and the wizard is built from that exact Intent, so anything the launcher put on it
     * reaches the activity.
     */
    private ActivityController<QuickSettingActivity> openWizard() {
        Robolectric.buildActivity(Launcher.class).setup();
        Intent wizard = shadowOf(app).getNextStartedActivity();
        assertEquals(QuickSettingActivity.class.getName(), wizard.getComponent().getClassName());
        return Robolectric.buildActivity(QuickSettingActivity.class, wizard).setup();
    }

    private static void tap(QuickSettingActivity a, int id) {
        a.findViewById(id).performClick();
        // A click can post work to the main looper, such as fragment changes and preference
        // writes; idling runs that work before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String event) {
        // Compares whole messages, so an event only matches when the logged text is exactly that
        // name.
        return ShadowLog.getLogsForTag(StatisticsHelper.TAG).stream().anyMatch(l -> l.msg.equals(event));
    }

    @Test
    public void firstStartRunsTheStepsAndApplyEndsTheProcess() {
        QuickSettingActivity a = openWizard().get();
        // Only the first start after install opens it.
        assertFalse(prefs.getBoolean("pref_is_first_run_welcome", true));
        // pref_is_first_run_welcome is now false, so a second Launcher start launches nothing and
        // the next started activity is null.
        Robolectric.buildActivity(Launcher.class).setup();
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        Button left = (Button) a.findViewById(R.id.left_btn);
        Button right = (Button) a.findViewById(R.id.right_btn);
        ProgressRectView progress = (ProgressRectView) a.findViewById(R.id.progress_rect);
        assertEquals("Skip", left.getText().toString());
        // The welcome page has left_btn labelled Skip. Each right_btn tap moves the progress view
        // one page on, from 1 at the theme step to 4 at the last step.
        assertEquals(4, progress.getPageCount());

        tap(a, R.id.right_btn);
        assertEquals(1, progress.getCurrentPage());
        assertEquals("Android O", ((RadioButton) a.findViewById(R.id.left_radio)).getText().toString());
        // Theme step: right_select stores the round package and logs it, then left_select switches
        // back to the plain one, and the radios follow the last pick.
        tap(a, R.id.right_select);
        assertEquals("com.ol.launcher.androidO_round", prefs.getString("pref_theme_package_name", null));
        assertTrue(logged("quickset_theme_round"));
        tap(a, R.id.left_select);
        assertEquals("com.ol.launcher.androidO", prefs.getString("pref_theme_package_name", null));
        assertTrue(((RadioButton) a.findViewById(R.id.left_radio)).isChecked());
        assertFalse(((RadioButton) a.findViewById(R.id.right_radio)).isChecked());

        tap(a, R.id.right_btn);
        // Drawer step: right_select stores the Light background style.
        tap(a, R.id.right_select);
        assertEquals("Light", prefs.getString("pref_drawer_bg_color_style", null));
        assertTrue(logged("quickset_drawer_light"));

        tap(a, R.id.right_btn);
        // Animation step: left_select stores SlideUp, which the back step below expects to find
        // still checked.
        tap(a, R.id.left_select);
        assertEquals("SlideUp", prefs.getString("pref_drawer_transition_animation", null));
        assertTrue(logged("quickset_animation_slideup"));

        tap(a, R.id.right_btn);
        assertEquals(4, progress.getCurrentPage());
        // On the last page the buttons change to Previous and Apply.
        assertEquals("Previous", left.getText().toString());
        assertEquals("Apply", right.getText().toString());
        tap(a, R.id.right_select);
        // right_select stores search bar background 0 with the dock background off. left_select
        // then stores 3 with it on, and that is the choice that logs quickset_search_pixel.
        assertEquals(0, prefs.getInt("pref_search_bar_bg", -1));
        assertFalse(prefs.getBoolean("pref_dock_bg_enable", true));
        tap(a, R.id.left_select);
        assertEquals(3, prefs.getInt("pref_search_bar_bg", -1));
        assertTrue(prefs.getBoolean("pref_dock_bg_enable", false));
        assertTrue(logged("quickset_search_pixel"));

        // Back a step keeps the page's choice; Apply at the last step ends the process.
        tap(a, R.id.left_btn);
        // Going back lands on page 3, with the SlideUp radio still checked from the earlier pick.
        assertEquals(3, progress.getCurrentPage());
        assertTrue(((RadioButton) a.findViewById(R.id.left_radio)).isChecked());
        tap(a, R.id.right_btn);
        // The first right tap only returns to page 4; the second tap, on Apply, is the one that
        // kills the process.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        tap(a, R.id.right_btn);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void skipOpensTheLauncherAndLeavingBroadcastsTheEnd() {
        ActivityController<QuickSettingActivity> controller = openWizard();
        QuickSettingActivity a = controller.get();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.quick_setting_content)
                instanceof QuickSettingWelcomeFragement);
        tap(a, R.id.left_btn);
        // Skip starts Launcher while the welcome fragment stays in the content container, and no
        // theme preference has been written.
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), opened.getComponent().getClassName());
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.quick_setting_content)
                instanceof QuickSettingWelcomeFragement);
        // Nothing was chosen.
        assertFalse(prefs.contains("pref_theme_package_name"));

        controller.pause().stop();
        // Stopping the wizard after Skip must leave it finishing. Destroying it must broadcast
        // quick_setting_destroy, which is looked for among all the broadcasts sent.
        assertTrue(a.isFinishing());
        controller.destroy();
        boolean sent = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            sent |= "quick_setting_destroy".equals(i.getAction());
        }
        assertTrue(sent);
    }
}
