package com.ol.widget;

import android.content.Context;

import com.ol.launcher.LauncherKKWidgetHostView;

/**
 * The cleaner desktop widget (8080): shows the memory in use and cleans on a tap.
 */
public class BatteryManageHolder extends LauncherKKWidgetHostView {
	public BatteryManageHolder(Context context) {
		super(context);
	}
}
