package com.ol.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A layout the edit-mode picker measures with the page padding, to size the widget pages by;
 * it holds no items itself.
 */
public class PagedViewCellLayout extends ViewGroup {
	public PagedViewCellLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the offered size in both directions, whatever the spec mode; there are no children
		// to measure.
		setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
