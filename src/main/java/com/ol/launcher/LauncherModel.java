package com.ol.launcher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.welrovan.ol.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The home screen's data, in memory: the launchable apps and the items on the workspace and
 * the hotseat.
 */
public class LauncherModel {
	/** Items whose container is the workspace (-100) or the hotseat (-101). */
	public static final ArrayList<ItemInfo> sBgWorkspaceItems = new ArrayList<ItemInfo>();

	public final AllAppsList mBgAllAppsList = new AllAppsList();
	private final LauncherAppState mApp;

	LauncherModel(LauncherAppState app) {
		mApp = app;
	}

	/**
	 * Loads every activity that answers MAIN/LAUNCHER into mBgAllAppsList, sorted by title.
	 */
	public void loadAllApps(Context context) {
		// Collects and sorts outside the lock, then swaps the contents under it, so readers never
		// see a half-built list. An empty query leaves the list empty.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(mainIntent, 0);
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		for (ResolveInfo info : infos) {
			apps.add(new AppInfo(info, mApp.getIconCache()));
		}
		// Orders by the current locale's rules rather than by character codes.
		final Collator collator = Collator.getInstance();
		Collections.sort(apps, new Comparator<AppInfo>() {
			@Override
			public int compare(AppInfo a, AppInfo b) {
				return collator.compare(String.valueOf(a.title), String.valueOf(b.title));
			}
		});
		synchronized (mBgAllAppsList) {
			mBgAllAppsList.data.clear();
			mBgAllAppsList.data.addAll(apps);
		}
	}

	/**
	 * Places the item in the container at the cell, giving it an id if it has none. Items of
	 * the workspace and the hotseat join sBgWorkspaceItems.
	 */
	public void addItemToWorkspace(ItemInfo item, long container, long screenId, int cellX, int cellY) {
		// A negative id means none yet; the provider's ids start at 1.
		if (item.id < 0) {
			item.id = mApp.getLauncherProvider().generateNewItemId();
		}
		item.container = container;
		item.screenId = screenId;
		item.cellX = cellX;
		item.cellY = cellY;
		// An item already in the list is not added twice, so moving it to another cell leaves one
		// entry.
		if (container == -100L || container == -101L) {
			synchronized (sBgWorkspaceItems) {
				if (!sBgWorkspaceItems.contains(item)) {
					sBgWorkspaceItems.add(item);
				}
			}
		}
	}

	/** Whether the workspace holds the private folder. */
	public static boolean isHavePrivateFolder() {
		return hasFolderTitled(R.string.editmode_private_folder_title);
	}

	/** Whether the workspace holds the most-used folder. */
	public static boolean isHaveMostUseFolder() {
		return hasFolderTitled(R.string.editmode_mostuse_folder_title);
	}

	/**
	 * Matches the folder by its shown title against the string in the current locale. Throws
	 * IllegalStateException if the app context was never set.
	 */
	private static boolean hasFolderTitled(int titleId) {
		String title = LauncherAppState.getInstance().getContext().getString(titleId);
		synchronized (sBgWorkspaceItems) {
			for (ItemInfo item : sBgWorkspaceItems) {
				if (item instanceof FolderInfo && title.equals(String.valueOf(item.title))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The installed widget providers and the activities that make shortcuts, sorted by label.
	 */
	public static ArrayList<Object> getSortedWidgetsAndShortcuts(Context context) {
		// The list mixes LauncherAppWidgetProviderInfo and ResolveInfo; callers must check the
		// type of each entry.
		final PackageManager pm = context.getPackageManager();
		ArrayList<Object> widgetsAndShortcuts = new ArrayList<Object>();
		for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(context).getInstalledProviders()) {
			// Each provider is copied into the launcher's own type.
			widgetsAndShortcuts.add(LauncherAppWidgetProviderInfo.fromProviderInfo(info));
		}
		widgetsAndShortcuts.addAll(pm.queryIntentActivities(new Intent(Intent.ACTION_CREATE_SHORTCUT), 0));
		final Collator collator = Collator.getInstance();
		Collections.sort(widgetsAndShortcuts, new Comparator<Object>() {
			@Override
			public int compare(Object a, Object b) {
				return collator.compare(label(pm, a), label(pm, b));
			}
		});
		return widgetsAndShortcuts;
	}

	/**
	 * Anything not a widget provider is taken to be a ResolveInfo.
	 */
	private static String label(PackageManager pm, Object o) {
		if (o instanceof AppWidgetProviderInfo) {
			return String.valueOf(((AppWidgetProviderInfo) o).label);
		}
		return String.valueOf(((ResolveInfo) o).loadLabel(pm));
	}
}
