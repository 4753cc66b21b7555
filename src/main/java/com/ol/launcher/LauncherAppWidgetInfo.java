package com.ol.launcher;

/**
 * A widget on the workspace: a system app widget (itemType 4) or a built-in one (itemType 5,
 * whose id names the kind).
 */
public class LauncherAppWidgetInfo extends ItemInfo {
	public int appWidgetId;

	/**
	 * No item id is set here; addItemToWorkspace gives one while it is negative.
	 */
	public LauncherAppWidgetInfo(int appWidgetId, int itemType) {
		this.appWidgetId = appWidgetId;
		this.itemType = itemType;
	}
}
