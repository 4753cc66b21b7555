/*
 * Draws a fixed weather widget: a preview image filling the frame, with a white, shadowed title
 * centred over it. The public constructor passes this widget's own title and preview, and the
 * package constructor lets a subclass reuse the same layout with other resources.
 */
package com.ol.widget.weather;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ol.launcher.LauncherKKWidgetHostView;
import com.welrovan.ol.R;

/**
 * The weather desktop widget (8094, 3x1). No weather data source is at hand: it shows its preview
 * with its title over it.
 */
public class YahooWeatherWidget extends LauncherKKWidgetHostView {
	TextView titleView;

	public YahooWeatherWidget(Context context) {
		this(context, R.string.yahoo_weather, R.drawable.widget_preview_weather_1_3);
	}

	YahooWeatherWidget(Context context, int title, int preview) {
		super(context);
		ImageView previewView = new ImageView(context);
		previewView.setImageResource(preview);
		previewView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Added before the title, so in this FrameLayout the title draws on top of it.
		addView(previewView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(0xFFFFFFFF);
		titleView.setShadowLayer(2, 1, 1, 0xFF000000);
		addView(titleView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
