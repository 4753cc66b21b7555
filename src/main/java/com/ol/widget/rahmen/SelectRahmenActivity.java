package com.ol.widget.rahmen;

import android.app.Activity;
import android.content.Context;

/**
 * The photo frame's setup screen: picks the picture the frame shows.
 */
public class SelectRahmenActivity extends Activity {
	public static void start(Context context, int widgetId, boolean edit) {
	}
}
