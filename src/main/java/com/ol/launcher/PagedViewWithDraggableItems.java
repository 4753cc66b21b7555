package com.ol.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A PagedView whose items start a drag on a long press, unless the pages are moving.
 */
public abstract class PagedViewWithDraggableItems extends PagedView
		implements View.OnLongClickListener, View.OnTouchListener {
	private View mLastTouchedItem;
	private boolean mIsDragEnabled = true;

	public PagedViewWithDraggableItems(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Starts the drag of the item; false when it cannot be dragged. */
	protected boolean beginDragging(View v) {
		return mIsDragEnabled && v != null;
	}

	public void setDragEnabled(boolean enabled) {
		mIsDragEnabled = enabled;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastTouchedItem = v;
		}
		// Only records the item. Returning false lets the touch go on to the item's own handlers.
		return false;
	}

	@Override
	public boolean onLongClick(View v) {
		// No drag while pages scroll or a page change is pending. Returning false leaves the long
		// press unconsumed.
		if (isPageMoving() || mNextPage != INVALID_PAGE) {
			return false;
		}
		return beginDragging(v);
	}
}
