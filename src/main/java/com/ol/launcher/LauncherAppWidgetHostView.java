package com.ol.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * The view of a system widget on the home screen; a long press on it is the launcher's, not
 * the widget's.
 */
public class LauncherAppWidgetHostView extends AppWidgetHostView {
	private final CheckLongPressHelper mLongPressHelper = new CheckLongPressHelper(this);

	public LauncherAppWidgetHostView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The widget's own views get the touch unless the helper takes the gesture.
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

	@Override
	public int getDescendantFocusability() {
		// The widget's child views never take focus; the host view is focused as a whole.
		return ViewGroup.FOCUS_BLOCK_DESCENDANTS;
	}
}
