/*
 * Redraws the digital clock once per run: it picks hour and minute digit images from
 * DigitalClockView.digitDrawables and writes a date line in Chinese or English form. It does not
 * repost itself, so the view must post it again for each update.
 */
package com.ol.widget;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

final class ClockTicker implements Runnable {
	final DigitalClockView widget;

	ClockTicker(DigitalClockView widget) {
		this.widget = widget;
	}

	@Override
	public final void run() {
		int minute = Calendar.getInstance().get(Calendar.MINUTE);
		int hour = 0;
		if (DateFormat.is24HourFormat(widget.getContext())) {
			hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		} else {
			// In 12-hour mode HOUR runs from 0 to 11, so 0 is shown as 12.
			hour = Calendar.getInstance().get(Calendar.HOUR);
			if (0 == hour) {
				hour = 12;
			}
		}

		// Hours under 10 leave the tens slot empty, so 9 shows only one digit, while minutes
		// always show two digits.
		if (hour >= 10) {
			widget.hourTens.setImageDrawable(widget.getResources().getDrawable(
					DigitalClockView.digitDrawables[hour / 10]));
		} else {
			widget.hourTens.setImageDrawable(null);
		}

		widget.hourDigit.setImageDrawable(widget.getResources().getDrawable(
				DigitalClockView.digitDrawables[hour % 10]));
		widget.minuteTens.setImageDrawable(widget.getResources().getDrawable(
				DigitalClockView.digitDrawables[minute / 10]));
		widget.minuteDigit.setImageDrawable(widget.getResources().getDrawable(
				DigitalClockView.digitDrawables[minute % 10]));

		String language = widget.getResources().getConfiguration().locale
				.getLanguage().toLowerCase();
		if (language.equals("zh") || language.equals("zh_CN")) {
			SimpleDateFormat formatter = new SimpleDateFormat("M月dd日 EEEE",
					Locale.CHINA);
			String date = formatter.format(new Date(System.currentTimeMillis()));
			widget.dateText.setText(date);
		} else {
			// Any other language falls back to an English short weekday, day of month and short
			// month.
			SimpleDateFormat formatter = new SimpleDateFormat("E, dd MMM",
					Locale.ENGLISH);
			String date = formatter.format(new Date(System.currentTimeMillis()));
			widget.dateText.setText(date);
		}
	}
}
