package com.ol.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The base view of the app's own desktop widgets, the views LauncherKKWidgetHost.createView builds.
 */
public class LauncherKKWidgetHostView extends FrameLayout {
	public LauncherKKWidgetHostView(Context context) {
		super(context);
	}

	public LauncherKKWidgetHostView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
