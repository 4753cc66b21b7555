package com.ol.launcher.widget;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.os.Bundle;

import com.ol.launcher.Launcher;
import com.ol.launcher.LauncherAppWidgetProviderInfo;
import com.ol.launcher.PendingAddItemInfo;

/**
 * A system widget picked in edit mode; a short press binds and inflates it ahead of the drop
 * (boundWidget), a widget with a configure screen only keeps its size options (bindOptions).
 */
public class PendingAddWidgetInfo extends PendingAddItemInfo {
	public int minWidth;
	public int minHeight;
	public int minResizeWidth;
	public int minResizeHeight;
	public int previewImage;
	public int icon;
	public AppWidgetProviderInfo info;
	public AppWidgetHostView boundWidget;
	/**
	 * Stays null unless a widget with a configure screen sets it.
	 */
	public Bundle bindOptions = null;

	public PendingAddWidgetInfo(Launcher launcher, LauncherAppWidgetProviderInfo i) {
		itemType = 4;
		this.info = i;
		// Copied from the provider info at construction. Later changes to i do not reach these
		// fields.
		componentName = i.provider;
		minWidth = i.minWidth;
		minHeight = i.minHeight;
		minResizeWidth = i.minResizeWidth;
		minResizeHeight = i.minResizeHeight;
		previewImage = i.previewImage;
		icon = i.icon;
	}
}
