/*
 * Robolectric tests of ChoseAppsActivity, the app chooser whose ticked apps come back as a list of
 * ComponentNames. setUp registers three launchable apps and builds the Launcher. Robolectric only
 * records an activity started for result, so each test takes the recorded intent and builds the
 * chooser from it. One test runs the whole path: edit mode's folder tool, the chooser with a
 * hidden app left out, and the result fed back into the Launcher, which makes a folder. The other
 * starts the chooser with a stored list and checks which apps are preticked and what unticking
 * returns.
 */
package com.ol.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ol.launcher.setting.data.SettingData;
import com.ol.launcher.util.AppUtil;
import com.welrovan.ol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChoseAppsActivityTest {
    private static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.Main");
    private static final ComponentName MAPS = new ComponentName("com.example.maps", "com.example.maps.Main");
    /**
     * SECRET is hidden in the first test and preticked in the second.
     */
    private static final ComponentName SECRET = new ComponentName("com.example.secret", "com.example.secret.Main");
    private Launcher launcher;

    @Before
    public void setUp() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (ComponentName app : new ComponentName[]{MAIL, MAPS, SECRET}) {
            pm.addActivityIfNotPresent(app);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(app, filter);
        }
        // Stored before the Launcher is built, so setup() sees it.
        SettingData.setIsFirstRunWelcome(RuntimeEnvironment.getApplication(), false);
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
    }

    @After
    public void tearDown() {
        LauncherModel.sBgWorkspaceItems.clear();
        LauncherAppState.getInstance().onTerminate();
    }

    /** Opens the chooser as edit mode's folder tool does and returns it, started. */
    private ChoseAppsActivity open(ArrayList<ComponentName> checked, String hidePkgs, int request) {
        // The Launcher is the caller, so its shadow records the started intent and request code.
        ChoseAppsActivity.startActivityForComponentNameResult(launcher, checked, hidePkgs, "Folder apps", request);
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(request, started.requestCode);
        // Builds the chooser from the recorded intent, so it gets the extras that
        // startActivityForComponentNameResult put there.
        return Robolectric.buildActivity(ChoseAppsActivity.class, started.intent).setup().get();
    }

    private static int position(ListView list, ComponentName app) {
        // Matches each item's toString against the class name; returns -1 when the app is not
        // listed, which is how the hidden app is checked.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(app.getClassName())) {
                return i;
            }
        }
        return -1;
    }

    private void layOut() {
        View root = launcher.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Idles the main looper so work posted during layout runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editModeFolderToolMakesAFolderOfTheTickedAppsNeverOfAHiddenOne() {
        // Package names are stored with a ';' after each; SECRET is hidden before the edit mode
        // tools are opened.
        PreferenceManager.getDefaultSharedPreferences(launcher).edit()
                .putString("pref_hide_apps", "com.example.secret;").commit();
        layOut();
        // A long click on the workspace page enters edit mode; the second layOut gives its tool
        // pages a size.
        launcher.getCellLayout(-100L, 0).performLongClick();
        layOut();
        ViewGroup tools = (ViewGroup) launcher.mEditModeContent.getPageAt(0);
        for (int i = 0; i < tools.getChildCount(); i++) {
            // Clicks every tool whose AppInfo has specialTag 256, which here starts the chooser.
            if (((AppInfo) tools.getChildAt(i).getTag()).specialTag == 256) {
                tools.getChildAt(i).performClick();
            }
        }
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        // The request code the tool uses; receiveResult later routes the result back to the
        // Launcher with it.
        assertEquals(35, started.requestCode);
        ChoseAppsActivity chooser = Robolectric.buildActivity(ChoseAppsActivity.class, started.intent).setup().get();
        assertEquals(launcher.getString(R.string.select_drawer_folder_apps_title), chooser.getTitle().toString());
        ListView list = (ListView) chooser.findViewById(R.id.chose_apps_list);
        // The hidden app is not offered at all.
        assertEquals(-1, position(list, SECRET));
        // Ticks Mail and then Maps; Done then finishes the chooser with its result.
        list.performItemClick(null, position(list, MAIL), 0);
        list.performItemClick(null, position(list, MAPS), 0);
        chooser.findViewById(R.id.chose_apps_done).performClick();
        assertTrue(chooser.isFinishing());

        // Hands the chooser's result code and intent to the Launcher, as the system would after
        // the chooser finishes.
        shadowOf(launcher).receiveResult(started.intent, shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());
        // The folder made from the result is the page's first child.
        FolderIcon folder = (FolderIcon) launcher.getCellLayout(-100L, 0).getChildAt(0);
        ArrayList<ComponentName> inFolder = new ArrayList<ComponentName>();
        for (ShortcutInfo item : folder.getFolderInfo().contents) {
            inFolder.add(item.intent.getComponent());
        }
        // The folder holds exactly the two ticked apps, Mail before Maps.
        assertEquals(Arrays.asList(MAIL, MAPS), inFolder);
    }

    @Test
    public void storedAppsStartTickedAndUntickingDropsThem() {
        // The stored string is flattened ComponentNames with a ';' after each, the form
        // getComponentNameList parses.
        ArrayList<ComponentName> stored = AppUtil.getComponentNameList(
                MAIL.flattenToString() + ";" + SECRET.flattenToString() + ";");
        // No packages are hidden here (null), and 69 is only the request code the test expects
        // back.
        ChoseAppsActivity chooser = open(stored, null, 69);
        ListView list = (ListView) chooser.findViewById(R.id.chose_apps_list);
        assertTrue(list.isItemChecked(position(list, MAIL)));
        assertTrue(list.isItemChecked(position(list, SECRET)));
        // A second click on a preticked item unticks it.
        list.performItemClick(null, position(list, MAIL), 0);
        chooser.findViewById(R.id.chose_apps_done).performClick();

        ArrayList<ComponentName> chosen = shadowOf(chooser).getResultIntent()
                .getParcelableArrayListExtra(ChoseAppsActivity.EXTRA_SELECTED_APPS);
        // Only the still-ticked SECRET comes back in EXTRA_SELECTED_APPS.
        assertEquals(Arrays.asList(SECRET), chosen);
    }
}
