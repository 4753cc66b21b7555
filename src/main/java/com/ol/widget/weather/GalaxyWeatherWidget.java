package com.ol.widget.weather;

import android.content.Context;

import com.welrovan.ol.R;

/**
 * The Galaxy style weather widget (8095, 2x1). No weather data source is at hand: it shows its
 * preview with its title over it.
 */
public class GalaxyWeatherWidget extends YahooWeatherWidget {
	public GalaxyWeatherWidget(Context context) {
		// Reuses the weather widget's layout with its own title and preview.
		super(context, R.string.galaxy_style_weather, R.drawable.widget_preview_galaxy_weather);
	}
}
