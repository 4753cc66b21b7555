package com.ol.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ol.launcher.setting.data.SettingData;
import com.welrovan.ol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditModeTest {
	private Launcher launcher;

	@Before
	public void setUp() {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		for (int i = 0; i < 14; i++) {
			ComponentName app = new ComponentName("com.example.app" + i, "com.example.app" + i + ".Main");
			pm.addActivityIfNotPresent(app);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			pm.addIntentFilterForActivity(app, filter);
		}
		SettingData.setIsFirstRunWelcome(RuntimeEnvironment.getApplication(), false);
		launcher = Robolectric.buildActivity(Launcher.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
		layOut();
	}

	@After
	public void tearDown() {
		LauncherModel.sBgWorkspaceItems.clear();
		LauncherAppState.getInstance().onTerminate();
	}

	private void layOut() {
		View root = launcher.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Edit mode as a user opens it: a long press on an empty part of the centre page. */
	private EditModePagedView openEditMode() {
		launcher.getCellLayout(-100L, 0).performLongClick();
		layOut();
		return launcher.mEditModeContent;
	}

	private void tab(int id) {
		launcher.findViewById(id).performClick();
		layOut();
	}

	/** The tile of the current page of the picker whose item has the tag (tools) or id (widgets). */
	private View tile(EditModePagedView view, int key) {
		ViewGroup page = (ViewGroup) view.getPageAt(view.getCurrentPage());
		for (int i = 0; i < page.getChildCount(); i++) {
			Object tag = page.getChildAt(i).getTag();
			if ((tag instanceof AppInfo && ((AppInfo) tag).specialTag == key)
					|| (tag instanceof PendingAddKKWidgetInfo && ((PendingAddKKWidgetInfo) tag).info.appWidgetId == key)
					|| (tag instanceof com.ol.wallpaper.WallpaperItem && ((com.ol.wallpaper.WallpaperItem) tag).type == key)) {
				return page.getChildAt(i);
			}
		}
		return null;
	}

	private Intent nextStarted() {
		return shadowOf(launcher).getNextStartedActivity();
	}

	@Test
	public void longPressOpensToolsAndBackLeaves() {
		EditModePagedView view = openEditMode();
		assertNotNull(view);
		assertEquals(1, view.getChildCount());
		assertEquals(6, ((ViewGroup) view.getPageAt(0)).getChildCount());
		launcher.onBackPressed();
		assertNull(launcher.mEditModeContent);
		assertFalse(launcher.isFinishing());
	}

	@Test
	public void toolboxToolAddsFolderOfElevenShortcuts() {
		EditModePagedView view = openEditMode();
		tile(view, 261).performClick();
		FolderIcon fi = (FolderIcon) launcher.getCellLayout(-100L, 0).getChildAt(0);
		assertEquals(11, fi.getFolderInfo().contents.size());
	}
}
