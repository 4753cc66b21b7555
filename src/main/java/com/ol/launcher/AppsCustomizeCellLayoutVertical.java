package com.ol.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.GridView;

/**
 * The one page of the vertical drawer: a scrolling grid of the suggestions, apps and folders.
 */
public class AppsCustomizeCellLayoutVertical extends FrameLayout {
	private final AppsCustomizeVerticalContainer mContainer;

	public AppsCustomizeCellLayoutVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Created in code with no attributes, so the grid uses defaults, apart from the column
		// count that setAdapter sets.
		mContainer = new AppsCustomizeVerticalContainer(context, null);
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public AppsCustomizeVerticalContainer getContainer() {
		return mContainer;
	}

	/** Shows the adapter's items in rows of the drawer's column count. */
	public void setAdapter(AppsCustomizeVerticalAdapter adapter, int columns) {
		mContainer.setNumColumns(columns);
		mContainer.setAdapter(adapter);
		// The adapter is given its grid last, after the columns and the adapter are in place.
		adapter.setGridView(mContainer);
	}

	/** The grid of the vertical drawer. */
	public static class AppsCustomizeVerticalContainer extends GridView {
		public AppsCustomizeVerticalContainer(Context context, AttributeSet attrs) {
			super(context, attrs);
			setVerticalScrollBarEnabled(false);
		}
	}
}
