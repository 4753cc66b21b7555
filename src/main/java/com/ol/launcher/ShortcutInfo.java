package com.ol.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * An icon on the workspace, the hotseat or in a folder that starts its intent when tapped.
 */
public class ShortcutInfo extends ItemInfo {
	public Intent intent;
	public boolean usingLowResIcon;
	private Bitmap mIcon;

	public ShortcutInfo() {
		itemType = 1;
	}

	/** The launch shortcut of an activity, titled and drawn as the package manager has it. */
	public ShortcutInfo(ComponentName componentName, IconCache iconCache) {
		itemType = 0;
		intent = makeLaunchIntent(componentName);
		title = iconCache.getTitle(componentName);
		mIcon = iconCache.getIcon(componentName);
	}

	static Intent makeLaunchIntent(ComponentName componentName) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(componentName);
		// NEW_TASK is needed to start an activity from outside an activity's task stack.
		// RESET_TASK_IF_NEEDED brings an existing task back to its launch state.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return intent;
	}

	public void setIcon(Bitmap icon) {
		mIcon = icon;
	}

	public Bitmap getIcon(IconCache iconCache) {
		// A missing icon is filled lazily with the cache's default and kept, so later calls return
		// that same bitmap until setIcon replaces it.
		if (mIcon == null) {
			mIcon = iconCache.getDefaultIcon();
		}
		return mIcon;
	}

	@Override
	public Intent getIntent() {
		return intent;
	}
}
