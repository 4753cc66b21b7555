package com.ol.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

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
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(mainIntent, 0);
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		for (ResolveInfo info : infos) {
			apps.add(new AppInfo(info, mApp.getIconCache()));
		}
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
		if (item.id < 0) {
			item.id = mApp.getLauncherProvider().getNextNewItemId();
		}
		item.container = container;
		item.screenId = screenId;
		item.cellX = cellX;
		item.cellY = cellY;
		if (container == -100L || container == -101L) {
			synchronized (sBgWorkspaceItems) {
				if (!sBgWorkspaceItems.contains(item)) {
					sBgWorkspaceItems.add(item);
				}
			}
		}
	}
}
