package com.ol.widget.freestyle;

import android.content.Context;

import com.ol.launcher.LauncherKKWidgetHostView;

/**
 * The free style desktop widget (8091): shows the style chosen in FreeStyleSelectStyleActivity.
 */
public class FreeStyleWidget extends LauncherKKWidgetHostView {
	public FreeStyleWidget(Context context, int widgetId) {
		super(context);
	}
}
