package com.ol.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * TIME_TICK, TIME_SET and TIMEZONE_CHANGED: the clock shows the time again.
 */
final class ClockTickReceiver extends BroadcastReceiver {
	final DigitalClockView widget;

	ClockTickReceiver(DigitalClockView widget) {
		this.widget = widget;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Posted to the clock's handler instead of run here, so the update runs on that handler's
		// thread.
		widget.handler.post(widget.clockTask);
	}
}
