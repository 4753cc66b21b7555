package com.ol.launcher;

import android.content.Context;
import android.widget.GridLayout;

/**
 * A page of the edit-mode picker's widgets or wallpapers: a grid of cellCountX by cellCountY
 * previews. A layout listener, when set, runs after the page has laid out.
 */
public class PagedViewGridLayout extends GridLayout {
	private final int mCellCountX;
	private final int mCellCountY;
	private Runnable mOnLayoutListener;

	public PagedViewGridLayout(Context context, int cellCountX, int cellCountY) {
		super(context, null, 0);
		mCellCountX = cellCountX;
		mCellCountY = cellCountY;
	}

	int getCellCountX() {
		return mCellCountX;
	}

	int getCellCountY() {
		return mCellCountY;
	}

	public void setOnLayoutListener(Runnable r) {
		mOnLayoutListener = r;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The listener runs after every layout pass, not just the first, until it is cleared.
		if (mOnLayoutListener != null) {
			mOnLayoutListener.run();
		}
	}

	/**
	 * Also drops the listener, so an emptied page no longer runs it on later layouts, and removes
	 * any hardware layer.
	 */
	public void removeAllViewsOnPage() {
		removeAllViews();
		mOnLayoutListener = null;
		setLayerType(LAYER_TYPE_NONE, null);
	}

	@Override
	public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
		super.setChildrenDrawnWithCacheEnabled(enabled);
	}

	@Override
	public void setChildrenDrawingCacheEnabled(boolean enabled) {
		super.setChildrenDrawingCacheEnabled(enabled);
	}
}
