/*
 * Hides the soft keyboard on any touch of the view it is set on, using the content box's window
 * token.
 */
package com.example.feedback_client;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** A touch on the history hides the keyboard. */
final class TouchListener implements View.OnTouchListener
{
	final MainActivity activity;

	TouchListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.etContent.getWindowToken(), 0);
		// Returning false leaves the touch unconsumed, so the touched view still scrolls and
		// handles taps as usual.
		return false;
	}
}
