package com.ol.launcher;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A long press on a widget is the launcher's, not the widget's: the widget's view performs its
 * long click when a touch on it lasts the long-press timeout, and takes the rest of
 * that touch.
 */
final class CheckLongPressHelper implements Runnable {
	/**
	 * The view whose long click is run and whose message queue holds the pending check.
	 */
	private final View mView;
	private boolean mHasPerformedLongPress;

	CheckLongPressHelper(View view) {
		mView = view;
	}

	@Override
	public void run() {
		// The long click runs only while the view is still attached and its window has focus. Only
		// a handled long click marks the rest of the touch as taken.
		if (mView.getParent() != null && mView.hasWindowFocus() && mView.performLongClick()) {
			mHasPerformedLongPress = true;
		}
	}

	/** The view's onInterceptTouchEvent: whether it takes the event from its children. */
	boolean onInterceptTouchEvent(MotionEvent ev) {
		// Consume any touch events for ourselves after longpress is triggered
		if (mHasPerformedLongPress) {
			// Reset on the first take. Once this returns true, the rest of the gesture goes to the
			// view's onTouchEvent, not here.
			mHasPerformedLongPress = false;
			return true;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mHasPerformedLongPress = false;
				mView.postDelayed(this, ViewConfiguration.getLongPressTimeout());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A lift or cancel before the timeout drops the pending long click.
				mView.removeCallbacks(this);
				break;
		}
		return false;
	}

	/** The view's onTouchEvent: a touch the view takes itself ends the long press at its lift. */
	void onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			mHasPerformedLongPress = false;
			mView.removeCallbacks(this);
		}
	}

	void cancelLongPress() {
		mView.removeCallbacks(this);
	}
}
