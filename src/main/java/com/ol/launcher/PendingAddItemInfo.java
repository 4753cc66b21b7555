package com.ol.launcher;

import android.content.ComponentName;

/**
 * An item picked in edit mode that is not on the workspace yet.
 */
public class PendingAddItemInfo extends ItemInfo {
	/**
	 * Nothing here sets it, so it stays null until the creator assigns it.
	 */
	public ComponentName componentName;
}
