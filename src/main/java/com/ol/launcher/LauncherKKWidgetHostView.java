package com.ol.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The base view of the app's own desktop widgets, the views LauncherKKWidgetHost.createView builds.
 * As with system widgets, a long press on it is the launcher's.
 */
public class LauncherKKWidgetHostView extends FrameLayout {
	private final CheckLongPressHelper mLongPressHelper = new CheckLongPressHelper(this);

	public LauncherKKWidgetHostView(Context context) {
		super(context);
	}

	public LauncherKKWidgetHostView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Child views get the touch unless the helper takes the gesture.
		return mLongPressHelper.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The helper sees every event before the normal handling.
		mLongPressHelper.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public void cancelLongPress() {
		super.cancelLongPress();
		// Clears the helper's pending long press too.
		mLongPressHelper.cancelLongPress();
	}
}
