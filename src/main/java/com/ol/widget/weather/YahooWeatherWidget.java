package com.ol.widget.weather;

import android.content.Context;

import com.ol.launcher.LauncherKKWidgetHostView;

/**
 * A weather desktop widget. No weather data source is at hand: it shows its title and preview.
 */
public class YahooWeatherWidget extends LauncherKKWidgetHostView {
	public YahooWeatherWidget(Context context) {
		super(context);
	}
}
