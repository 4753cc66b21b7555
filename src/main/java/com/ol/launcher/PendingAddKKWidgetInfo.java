package com.ol.launcher;

/**
 * A built-in widget picked in edit mode, to be placed on the workspace.
 */
public class PendingAddKKWidgetInfo extends PendingAddItemInfo {
	public LauncherAppWidgetInfo info;

	/**
	 * info must be non-null. Its spans are copied once, so later changes to info are not seen
	 * here.
	 */
	public PendingAddKKWidgetInfo(LauncherAppWidgetInfo info) {
		this.info = info;
		itemType = 5;
		spanX = info.spanX;
		spanY = info.spanY;
		minSpanX = info.minSpanX;
		minSpanY = info.minSpanY;
	}
}
