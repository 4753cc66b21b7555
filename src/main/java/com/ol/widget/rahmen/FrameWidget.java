package com.ol.widget.rahmen;

import android.content.Context;

import com.ol.launcher.LauncherKKWidgetHostView;

/**
 * The photo frame desktop widget (8087): shows the picture chosen in SelectRahmenActivity.
 */
public class FrameWidget extends LauncherKKWidgetHostView {
	final int mWidgetId;

	public FrameWidget(Context context, int widgetId) {
		super(context);
		mWidgetId = widgetId;
	}
}
