package com.ol.widget.freestyle;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ol.widget.SetupWidgetView;
import com.welrovan.ol.R;

/**
 * The free style widget's setup screen: a list of the styles. A tap keeps the style for the
 * widget, then announces a new widget to edit mode, a changed one to the widget.
 */
public class FreeStyleSelectStyleActivity extends Activity implements View.OnClickListener {

	/** edit: false for a new widget (edit mode places it), true to change a placed one. */
	public static void start(Context context, int widgetId, boolean edit) {
		SetupWidgetView.startSetup(context, FreeStyleSelectStyleActivity.class, widgetId, edit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_style_select);
		ViewGroup list = (ViewGroup) findViewById(R.id.free_style_list);
		// 8 dp in pixels. At density 2.0 that gives 16 px of padding and 32 px between the icon
		// and the text.
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		// One row per drawable, so STYLE_NAMES must be at least as long as STYLE_DRAWABLES.
		for (int i = 0; i < FreeStyleWidget.STYLE_DRAWABLES.length; i++) {
			TextView row = new TextView(this);
			row.setText(FreeStyleWidget.STYLE_NAMES[i]);
			row.setCompoundDrawablesWithIntrinsicBounds(FreeStyleWidget.STYLE_DRAWABLES[i], 0, 0, 0);
			row.setCompoundDrawablePadding(2 * padding);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding, padding);
			// The tag is the style index, boxed to an Integer, which onClick casts back and
			// stores.
			row.setTag(i);
			row.setOnClickListener(this);
			list.addView(row);
		}
	}

	@Override
	public void onClick(View v) {
		int widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		// The key "style_" + id is the one FreeStyleWidget.getStyle reads. commit stores it before
		// finishSetup announces the change.
		getSharedPreferences(FreeStyleWidget.PREFS, MODE_PRIVATE).edit()
				.putInt("style_" + widgetId, (Integer) v.getTag()).commit();
		SetupWidgetView.finishSetup(this, FreeStyleWidget.ACTION_FREE_STYLE_WIDGET_CREATE,
				FreeStyleWidget.ACTION_FREE_STYLE_WIDGET_UPDATE);
	}
}
