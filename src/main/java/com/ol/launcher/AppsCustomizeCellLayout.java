package com.ol.launcher;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A page of the drawer: a grid of icons.
 */
public class AppsCustomizeCellLayout extends CellLayout {
	/** An item that grows a little while the fast scroller points at it. */
	public interface FastScrollFocusableView {
		void setFastScrollFocused(boolean focused);
	}

	/**
	 * The pager that holds this page.
	 */
	final PagedView mPagedView;

	public AppsCustomizeCellLayout(Context context, PagedView pagedView, AttributeSet attrs) {
		super(context, attrs);
		mPagedView = pagedView;
	}

	public void removeAllViewsOnPage() {
		// Each removed child also frees its cells through CellLayout.onViewRemoved.
		removeAllViews();
	}
}
