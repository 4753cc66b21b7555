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
	private boolean mHasPerformedLongPress;
	private final Runnable mCheckForLongPress = new Runnable() {
		@Override
		public void run() {
			if (getParent() != null && hasWindowFocus() && performLongClick()) {
				mHasPerformedLongPress = true;
			}
		}
	};

	public LauncherAppWidgetHostView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Consume any touch events for ourselves after longpress is triggered
		if (mHasPerformedLongPress) {
			mHasPerformedLongPress = false;
			return true;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mHasPerformedLongPress = false;
				postDelayed(mCheckForLongPress, android.view.ViewConfiguration.getLongPressTimeout());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(mCheckForLongPress);
				break;
		}
		return false;
	}

	@Override
	public void cancelLongPress() {
		super.cancelLongPress();
		removeCallbacks(mCheckForLongPress);
	}

	@Override
	public int getDescendantFocusability() {
		return ViewGroup.FOCUS_BLOCK_DESCENDANTS;
	}
}
