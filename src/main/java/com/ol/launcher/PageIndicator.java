/*
 * Draws a row of dots centred in the view, one per page, with the active page's dot white and a
 * little larger and the rest half-transparent white. Each setter stores its value and calls
 * invalidate so that onDraw repaints. Nothing is drawn for fewer than two pages.
 */
package com.ol.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a PagedView, one per page, the active page's dot lit.
 */
public class PageIndicator extends View {
	public static final int TYPE_NORMAL = 0;

	private int mIndicatorType = TYPE_NORMAL;
	private int mPageCount;
	private int mActivePage;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIndicatorType(int type) {
		mIndicatorType = type;
		invalidate();
	}

	public int getPageCount() {
		return mPageCount;
	}

	public void setPageCount(int count) {
		mPageCount = count;
		// Keeps the active page within the new count. For example, count 3 with active page 4
		// gives active page 2, and count 0 gives 0.
		if (mActivePage >= count) {
			mActivePage = Math.max(0, count - 1);
		}
		invalidate();
	}

	/** One marker a page. */
	public int getChildCount() {
		return mPageCount;
	}

	public int getActivePage() {
		return mActivePage;
	}

	public void setActivePage(int page) {
		mActivePage = page;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mPageCount < 2) {
			return;
		}
		float radius = getResources().getDisplayMetrics().density * 3;
		float gap = radius * 4;
		// Centres the row on the view. At density 2 the radius is 6 and the gap is 24, so five
		// dots run from 48 px left of centre to 48 px right of it.
		float x = getWidth() / 2f - (mPageCount - 1) * gap / 2f;
		float y = getHeight() / 2f;
		for (int i = 0; i < mPageCount; i++) {
			mPaint.setColor(i == mActivePage ? Color.WHITE : 0x80FFFFFF);
			canvas.drawCircle(x + i * gap, y, i == mActivePage ? radius * 1.3f : radius, mPaint);
		}
	}
}
