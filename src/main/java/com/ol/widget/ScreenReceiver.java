package com.ol.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The clock listens to the time only while the screen is on, and shows the time when it comes on.
 */
final class ScreenReceiver extends BroadcastReceiver {
	final DigitalClockView widget;

	ScreenReceiver(DigitalClockView widget) {
		this.widget = widget;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			// Ticks resume, and the post shows the time at once instead of waiting for the next
			// tick.
			widget.registerTickReceiver();
			widget.handler.post(widget.clockTask);
		} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			// No tick is handled while the screen is off.
			widget.unregisterTickReceiver();
		}
	}
}
