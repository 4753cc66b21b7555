package com.ol.widget.freestyle;

import android.app.Activity;
import android.content.Context;

/**
 * The free style widget's setup screen.
 */
public class FreeStyleSelectStyleActivity extends Activity {
	public static void start(Context context, int widgetId, boolean edit) {
	}
}
