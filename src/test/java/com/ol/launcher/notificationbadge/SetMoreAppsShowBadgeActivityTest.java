/*
 * Opens the badge-app chooser the way a user does. setUp registers three launcher activities with
 * the shadow package manager, marks the first-run wizard as done, stores com.m as already chosen
 * and starts Launcher. The test places a toolbox folder holding a show_badge_apps shortcut, opens
 * it and follows the started Intent into SetMoreAppsShowBadgeActivity. It then checks the list's
 * contents and order and that ticks are saved on back. tearDown clears the launcher's static state
 * between tests.
 */
package com.ol.launcher.notificationbadge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Job 3: the chooser of the apps that show notification badges, opened from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SetMoreAppsShowBadgeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private Launcher launcher;

    /**
     * Registers pkg + ".Main" under a MAIN/LAUNCHER filter so queries for launchable apps return
     * it, labelled by nonLocalizedLabel; for example, "com.z" becomes com.z.Main titled Zeta.
     */
    private void addApp(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = pkg + ".Main";
        ai.nonLocalizedLabel = label;
        ai.applicationInfo = new ApplicationInfo();
        ai.applicationInfo.packageName = pkg;
        pm.addOrUpdateActivity(ai);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(new ComponentName(pkg, pkg + ".Main"), filter);
    }

    @Before
    public void setUp() {
        addApp("com.z", "Zeta");
        addApp("com.a", "Alpha");
        addApp("com.m", "Mail");
        // commit writes before returning, so Launcher reads these values. With the wizard marked
        // done, Launcher starts nothing of its own, and the next started activity is the chooser.
        prefs.edit().putBoolean("pref_is_first_run_welcome", false)
                .putString("pref_show_badge_apps", "com.m").commit();
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
    }

    @After
    public void tearDown() {
        LauncherModel.sBgWorkspaceItems.clear();
        LauncherAppState.getInstance().onTerminate();
    }

    /**
     * RecyclerView only creates row views during layout, so without this fixed 1080x1920 pass
     * getChildCount would be 0.
     */
    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    @Test
    public void listsTheOtherAppsByTitleAndTicksAreSaved() {
        ShortcutInfo badges = new ShortcutInfo();
        badges.title = "Badges";
        badges.intent = AppUtil.getIntentURI(app.getPackageName(), "show_badge_apps");
        launcher.addToolboxFolder(new ArrayList<>(Arrays.asList(badges)));
        // The first child of that cell layout is the toolbox folder icon; clicking it opens the
        // folder, where the shortcut is found by its tag.
        launcher.getCellLayout(-100L, 0).getChildAt(0).performClick();
        launcher.getOpenFolder().findViewWithTag(badges).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SetMoreAppsShowBadgeActivity.class.getName(), started.getComponent().getClassName());
        // The saved ";"-joined list reaches the chooser as an array extra, here just com.m.
        assertEquals(Arrays.asList("com.m"), started.getStringArrayListExtra("extra_app_list"));

        SetMoreAppsShowBadgeActivity a = Robolectric.buildActivity(SetMoreAppsShowBadgeActivity.class, started)
                .setup().get();
        layOut(a.getWindow().getDecorView());
        RecyclerView list = (RecyclerView) a.findViewById(R.id.more_badge_apps_list);
        List<String> titles = new ArrayList<>();
        // The titles are read from the laid-out rows, which for three apps cover the whole list.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.badge_app_title)).getText().toString());
        }
        // Apps already chosen are left out, and the rest are ordered by Collator: Alpha before
        // Zeta, and the whole list equals its Collator-sorted copy.
        assertFalse(titles.contains("Mail"));
        assertTrue(titles.indexOf("Alpha") >= 0);
        assertTrue(titles.indexOf("Alpha") < titles.indexOf("Zeta"));
        List<String> sorted = new ArrayList<>(titles);
        sorted.sort(java.text.Collator.getInstance());
        assertEquals(sorted, titles);

        View zeta = list.getChildAt(titles.indexOf("Zeta"));
        View alpha = list.getChildAt(titles.indexOf("Alpha"));
        assertFalse(((CheckBox) zeta.findViewById(R.id.badge_app_check)).isChecked());
        // Each row click toggles its box, so Zeta, clicked once, ends ticked and Alpha, clicked
        // twice, ends unticked.
        zeta.performClick();
        alpha.performClick();
        alpha.performClick();
        assertTrue(((CheckBox) zeta.findViewById(R.id.badge_app_check)).isChecked());
        assertFalse(((CheckBox) alpha.findViewById(R.id.badge_app_check)).isChecked());
        // Leaving by back saves the ticks. The stored ";"-joined string is compared as a set, so
        // order does not matter: com.m is kept and com.z is added.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new HashSet<>(Arrays.asList("com.m", "com.z")),
                new HashSet<>(Arrays.asList(prefs.getString("pref_show_badge_apps", "").split(";"))));
    }
}
