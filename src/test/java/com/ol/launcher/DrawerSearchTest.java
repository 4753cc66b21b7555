/*
 * A Robolectric test of the drawer search reached from the toolbox folder. setUp registers three
 * apps labelled Maps, Mail and Clock and builds the Launcher. The test adds a toolbox folder
 * holding a t9_search shortcut, opens it and taps the shortcut, then finds the DrawerSearchView
 * that is added to the drag layer. Typing into its input filters the results list and toggles the
 * empty view; a tap on a result launches that app, and the search view leaves the drag layer
 * shortly afterwards.
 */
package com.ol.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.kk.liblauncher.swipesearch.ViewIds;
import com.kk.liblauncher.swipesearch.view.DrawerSearchView;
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
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DrawerSearchTest {
	private Launcher launcher;

	@Before
	public void setUp() {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		for (String name : new String[]{"Maps", "Mail", "Clock"}) {
			ComponentName cn = new ComponentName("com.example." + name.toLowerCase(), "Main");
			// The label becomes the app's title, which search matches on and title() reads back.
			pm.addActivityIfNotPresent(cn).nonLocalizedLabel = name;
			pm.addIntentFilterForActivity(cn, filter);
		}
		SettingData.setIsFirstRunWelcome(RuntimeEnvironment.getApplication(), false);
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
	}

	@After
	public void tearDown() {
		LauncherModel.sBgWorkspaceItems.clear();
		LauncherAppState.getInstance().onTerminate();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void layOut() {
		View root = launcher.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
	}

	/**
	 * Scans the drag layer's direct children; returns null when no search view is attached, which
	 * the last assertion relies on.
	 */
	private DrawerSearchView searchView() {
		ViewGroup layer = launcher.getDragLayer();
		for (int i = 0; i < layer.getChildCount(); i++) {
			if (layer.getChildAt(i) instanceof DrawerSearchView) {
				return (DrawerSearchView) layer.getChildAt(i);
			}
		}
		return null;
	}

	private static String title(View v) {
		return String.valueOf(((AppInfo) v.getTag()).title);
	}

	@Test
	public void toolboxSearchFiltersTheAppsAndATapLaunchesOne() {
		ShortcutInfo t9 = new ShortcutInfo();
		t9.title = "t9_search";
		// The shortcut's intent is built from the launcher's own package and "t9_search".
		t9.intent = AppUtil.getIntentURI(launcher.getPackageName(), "t9_search");
		ArrayList<ShortcutInfo> list = new ArrayList<ShortcutInfo>();
		list.add(t9);
		// addToolboxFolder puts a folder holding the shortcut onto the page that
		// getCellLayout(-100L, 0) returns.
		launcher.addToolboxFolder(list);
		// The folder is that page's first child; clicking it opens the folder, whose first content
		// child is the shortcut.
		FolderIcon fi = (FolderIcon) launcher.getCellLayout(-100L, 0).getChildAt(0);
		fi.performClick();
		((ViewGroup) fi.getFolder().findViewById(R.id.folder_content)).getChildAt(0).performClick();

		DrawerSearchView search = searchView();
		assertNotNull(search);
		// The toolbox folder closes, so a first tap on the search is the search's.
		assertNull(launcher.getOpenFolder());
		// 400 ms of idle lets the search view's opening steps run, and layOut then lets the
		// RecyclerView bind its children.
		idle(400);
		layOut();
		RecyclerView results = (RecyclerView) search.findViewById(ViewIds.resultsList);
		View empty = search.findViewById(ViewIds.emptyView);
		int all = launcher.getModel().mBgAllAppsList.data.size();
		// An empty query lists every app in the model.
		assertEquals(all, results.getAdapter().getItemCount());

		EditText input = (EditText) search.findViewById(ViewIds.searchInput);
		input.setText("ma");
		layOut();
		// "ma" matches Maps and Mail but not Clock, and Mail is listed first.
		assertEquals(2, results.getAdapter().getItemCount());
		assertEquals("Mail", title(results.getChildAt(0)));
		assertEquals(View.GONE, empty.getVisibility());

		input.setText("zzz");
		// Counts and visibility update as soon as the text changes, without a new layout.
		assertEquals(0, results.getAdapter().getItemCount());
		assertEquals(View.VISIBLE, empty.getVisibility());
		// Clearing the text shows every app again.
		input.setText("");
		assertEquals(all, results.getAdapter().getItemCount());
		assertEquals(View.GONE, empty.getVisibility());

		input.setText("mail");
		layOut();
		View item = results.getChildAt(0);
		// The first child is an app row, identified by ViewIds.appItem.
		assertEquals(ViewIds.appItem, item.getId());
		item.performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(new ComponentName("com.example.mail", "Main"), started.getComponent());
		idle(400);
		// After another 400 ms the search view has removed itself from the drag layer.
		assertNull(searchView());
	}
}
