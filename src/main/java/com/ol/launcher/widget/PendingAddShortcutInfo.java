package com.ol.launcher.widget;

import android.content.pm.ActivityInfo;

import com.ol.launcher.PendingAddItemInfo;

/**
 * A shortcut-making activity picked in edit mode.
 */
public class PendingAddShortcutInfo extends PendingAddItemInfo {
	/**
	 * The activity that makes the shortcut once the item is dropped.
	 */
	public ActivityInfo activityInfo;

	public PendingAddShortcutInfo(ActivityInfo activityInfo) {
		this.activityInfo = activityInfo;
	}
}
