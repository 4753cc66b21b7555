package com.ol.widget.freestyle;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ol.widget.SetupWidgetView;
import com.welrovan.ol.R;

/**
 * The free style desktop widget (8091): shows the style chosen for it in
 * FreeStyleSelectStyleActivity; a tap chooses another one.
 */
public class FreeStyleWidget extends SetupWidgetView {
	/** A style was chosen for a new widget: edit mode places it. */
	public static final String ACTION_FREE_STYLE_WIDGET_CREATE = "com.ol.kkwidget.ACTION_FREE_STYLE_WIDGET_CREATE";
	/** A placed widget's style was changed: that widget shows the new one. */
	public static final String ACTION_FREE_STYLE_WIDGET_UPDATE = "com.ol.kkwidget.ACTION_FREE_STYLE_WIDGET_UPDATE";

	/** The styles: drawable and name of each, in the order the setup screen lists them. */
	static final int[] STYLE_DRAWABLES = {R.drawable.free_style_circle, R.drawable.free_style_rounded,
			R.drawable.free_style_ring, R.drawable.free_style_square};
	/**
	 * Must follow STYLE_DRAWABLES entry for entry, because only the shared index is stored.
	 */
	static final int[] STYLE_NAMES = {R.string.free_style_circle, R.string.free_style_rounded,
			R.string.free_style_ring, R.string.free_style_square};

	/**
	 * Shared with FreeStyleSelectStyleActivity, which writes the style_<id> keys read here.
	 */
	static final String PREFS = "free_style_widget";

	final ImageView mStyleView;

	public FreeStyleWidget(Context context, int widgetId) {
		// The update action announces a changed style for this widget.
		super(context, widgetId, ACTION_FREE_STYLE_WIDGET_UPDATE);
		mStyleView = new ImageView(context);
		mStyleView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(mStyleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Runs only after mStyleView is set, because show draws into it.
		show();
	}

	/** The style chosen for widgetId; the first one while none is. */
	static int getStyle(Context context, int widgetId) {
		int style = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("style_" + widgetId, 0);
		// A stored index out of range falls back to the first style instead of throwing on the
		// array.
		return style >= 0 && style < STYLE_DRAWABLES.length ? style : 0;
	}

	@Override
	protected final void show() {
		mStyleView.setImageResource(STYLE_DRAWABLES[getStyle(getContext(), mWidgetId)]);
	}

	@Override
	public void onClick(View v) {
		// true because this widget is already placed, so a change is announced rather than a new
		// widget.
		FreeStyleSelectStyleActivity.start(getContext(), mWidgetId, true);
	}
}
