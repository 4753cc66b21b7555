/*
 * A launcher widget that shows the time as digit images and a date line, drawn by ClockTicker
 * posted on a main-thread handler. Two receivers take time broadcasts and screen on/off
 * broadcasts, and flags track their registration so that attach, detach and visibility changes
 * never register or unregister either one twice. The tick receiver and the posted ticker are
 * dropped when the window goes GONE or the view detaches, and they come back when it becomes
 * visible.
 */
package com.ol.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.ol.R;
import com.ol.launcher.LauncherKKWidgetHostView;
import com.ol.widget.clock.ClockSettings;

public final class DigitalClockView extends LauncherKKWidgetHostView {
	private boolean isTickRegistered;
	private boolean isScreenRegistered;
	/**
	 * Indexed by one decimal digit, 0 to 9, by ClockTicker.
	 */
	final static int[] digitDrawables = { R.drawable.number_0,
			R.drawable.number_1, R.drawable.number_2, R.drawable.number_3,
			R.drawable.number_4, R.drawable.number_5, R.drawable.number_6,
			R.drawable.number_7, R.drawable.number_8, R.drawable.number_9 };
	private View digitalParent;
	ImageView hourTens;
	ImageView hourDigit;
	ImageView minuteTens;
	ImageView minuteDigit;
	TextView dateText;
	ClockTicker clockTask;
	Handler handler;
	private final BroadcastReceiver tickReceiver = new ClockTickReceiver(this);
	private final BroadcastReceiver screenReceiver = new ScreenReceiver(this);
	Intent clockIntent;

	public DigitalClockView(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.text_clock_widget, this);
		digitalParent = findViewById(R.id.digital_parent);
		hourTens = (ImageView) findViewById(R.id.hour_tens);
		hourDigit = (ImageView) findViewById(R.id.hour_digit);
		minuteTens = (ImageView) findViewById(R.id.minute_tens);
		minuteDigit = (ImageView) findViewById(R.id.minute_digit);
		dateText = (TextView) findViewById(R.id.digital_date);
		clockTask = new ClockTicker(this);
		handler = new Handler();
		clockIntent = ClockSettings.getClockIntent(context);
		
		digitalParent.setOnClickListener(new ClockClickListener(this));
	}

	final void registerTickReceiver() {
		IntentFilter filter = new IntentFilter();
		// TIME_TICK arrives once a minute; TIME_SET and TIMEZONE_CHANGED cover manual clock and
		// time zone changes.
		filter.addAction("android.intent.action.TIME_TICK");
		filter.addAction("android.intent.action.TIME_SET");
		filter.addAction("android.intent.action.TIMEZONE_CHANGED");
		if (!this.isTickRegistered) {
			// Passing the view's handler delivers broadcasts on its thread; before attach
			// getHandler() can be null, and then the main thread is used.
			getContext().registerReceiver(tickReceiver, filter, null,
					getHandler());
			isTickRegistered = true;
		}
	}

	final void unregisterTickReceiver() {
		if (this.isTickRegistered) {
			getContext().unregisterReceiver(tickReceiver);
			isTickRegistered = false;
		}
	}

	@Override
	protected final void onAttachedToWindow() {
		if (handler != null && clockTask != null) {
			// Posting the ticker draws the current time at once instead of waiting for the next
			// minute broadcast.
			handler.post(clockTask);
		}
		registerTickReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SCREEN_ON");
		filter.addAction("android.intent.action.SCREEN_OFF");
		if (!isScreenRegistered) {
			getContext().registerReceiver(screenReceiver, filter);
			isScreenRegistered = true;
		}

		super.onAttachedToWindow();
	}

	@Override
	protected final void onDetachedFromWindow() {
		this.unregisterTickReceiver();
		if (this.isScreenRegistered) {
			getContext().unregisterReceiver(screenReceiver);
			isScreenRegistered = false;
		}

		if (handler != null && clockTask != null) {
			handler.removeCallbacks(clockTask);
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected final void onWindowVisibilityChanged(int visibility) {
		// Only GONE stops updates; INVISIBLE leaves the receiver and any posted ticker in place.
		if (visibility == View.VISIBLE) {
			if (clockTask != null && handler != null) {
				handler.post(clockTask);
				registerTickReceiver();
			}
		} else if (View.GONE == visibility) {
			if (clockTask != null && handler != null) {
				this.unregisterTickReceiver();
				handler.removeCallbacks(clockTask);
			}
		}

		super.onWindowVisibilityChanged(visibility);
	}
}
