package com.ol.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

/**
 * A launchable app of the drawer.
 */
public class AppInfo extends ItemInfo {
	public Intent intent;
	public Bitmap iconBitmap;
	public ComponentName componentName;
	public boolean usingLowResIcon;
	/** Tool tiles of the edit-mode picker carry their tool number here; apps keep 0. */
	public int specialTag;

	public AppInfo() {
		itemType = 0;
	}

	public AppInfo(ResolveInfo info, IconCache iconCache) {
		// The no-argument constructor runs first so itemType is set before the fields below.
		this();
		componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		intent = ShortcutInfo.makeLaunchIntent(componentName);
		title = iconCache.getTitle(info);
		iconBitmap = iconCache.getIcon(info);
	}

	/**
	 * This is the component intent built from the ResolveInfo. It is null for an item made by the
	 * no-argument constructor.
	 */
	@Override
	public Intent getIntent() {
		return intent;
	}
}
