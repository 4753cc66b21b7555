package com.ol.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The pages of the home screen, side by side, one CellLayout each. A horizontal swipe moves to
 * the neighbouring page; dots at the bottom show which page is current.
 */
public class Workspace extends ViewGroup {
	private final HashMap<Long, CellLayout> mWorkspaceScreens = new HashMap<Long, CellLayout>();
	private final ArrayList<Long> mScreenOrder = new ArrayList<Long>();
	private int mCurrentPage = 0;
	private int mNextPage = -1;
	private final int mTouchSlop;
	private float mDownX;
	private int mDownScrollX;
	private boolean mScrolling;
	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Workspace(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	/** Adds an empty page of the given grid at the end. */
	public CellLayout insertNewWorkspaceScreen(long screenId, int countX, int countY) {
		CellLayout page = new CellLayout(getContext());
		page.setGridSize(countX, countY);
		mWorkspaceScreens.put(screenId, page);
		mScreenOrder.add(screenId);
		addView(page);
		return page;
	}

	public CellLayout getScreenWithId(long screenId) {
		return mWorkspaceScreens.get(screenId);
	}

	/** The id of the page, or -1 when it is not a page of this workspace. */
	public long getIdForScreen(CellLayout layout) {
		int index = indexOfChild(layout);
		return index >= 0 && index < mScreenOrder.size() ? mScreenOrder.get(index) : -1;
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	/** The page being moved to, or the current one when none is. */
	public int getNextPage() {
		return mNextPage != -1 ? mNextPage : mCurrentPage;
	}

	/** The page whose centre is nearest the centre of the screen, or -1 with no pages. */
	public int getPageNearestToCenterOfScreen() {
		int center = getScrollX() + getWidth() / 2;
		int nearest = -1;
		int best = Integer.MAX_VALUE;
		for (int i = 0; i < getChildCount(); i++) {
			View page = getChildAt(i);
			int distance = Math.abs((page.getLeft() + page.getRight()) / 2 - center);
			if (distance < best) {
				best = distance;
				nearest = i;
			}
		}
		return nearest;
	}

	public void snapToPage(int page) {
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		mCurrentPage = page;
		mNextPage = -1;
		scrollTo(page * getWidth(), 0);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		if (changed) {
			scrollTo(mCurrentPage * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownScrollX = getScrollX();
				mScrolling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
					mScrolling = true;
				}
				break;
		}
		return mScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownScrollX = getScrollX();
				return true;
			case MotionEvent.ACTION_MOVE:
				mScrolling = true;
				int max = Math.max(0, (getChildCount() - 1) * getWidth());
				scrollTo(Math.max(0, Math.min(max, mDownScrollX - (int) (ev.getX() - mDownX))), 0);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A swipe of a quarter page moves one page on.
				float delta = ev.getX() - mDownX;
				int page = mCurrentPage;
				if (delta < -getWidth() / 4f) {
					page++;
				} else if (delta > getWidth() / 4f) {
					page--;
				}
				mScrolling = false;
				snapToPage(page);
				return true;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int count = getChildCount();
		if (count < 2) {
			return;
		}
		float radius = getResources().getDisplayMetrics().density * 3;
		float gap = radius * 4;
		float x = getScrollX() + getWidth() / 2f - (count - 1) * gap / 2f;
		float y = getHeight() - radius * 3;
		for (int i = 0; i < count; i++) {
			mDotPaint.setColor(i == mCurrentPage ? Color.WHITE : 0x80FFFFFF);
			canvas.drawCircle(x + i * gap, y, radius, mDotPaint);
		}
	}
}
