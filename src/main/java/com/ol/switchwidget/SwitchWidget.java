package com.ol.switchwidget;

import android.content.Context;

import com.ol.launcher.LauncherKKWidgetHostView;

/**
 * The switch desktop widget (8089).
 */
public class SwitchWidget extends LauncherKKWidgetHostView {
	public SwitchWidget(Context context, int widgetId) {
		super(context);
	}
}
