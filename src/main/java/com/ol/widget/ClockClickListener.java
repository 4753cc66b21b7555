package com.ol.widget;

import android.content.ActivityNotFoundException;
import android.view.View;

/**
 * A tap on the clock opens the clock app ClockSettings names.
 */
final class ClockClickListener implements View.OnClickListener {
	final DigitalClockView widget;

	ClockClickListener(DigitalClockView widget) {
		this.widget = widget;
	}

	@Override
	public final void onClick(View v) {
		// A tap does nothing when no activity handles the intent.
		try {
			widget.getContext().startActivity(widget.clockIntent);
		} catch (ActivityNotFoundException e) {
		}
	}
}
