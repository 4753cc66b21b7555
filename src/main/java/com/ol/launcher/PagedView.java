/*
 * Lays its children side by side, each one view width apart, and shows one page by scroll
 * position. scrollTo clamps that position to the pages and reports overscroll and the screen
 * centre to hooks that subclasses override. onInterceptTouchEvent takes the gesture over from a
 * child once the finger moves far enough sideways, onTouchEvent then drags the scroll, and release
 * snaps to a page. invalidatePageData acts only after setDataIsReady. It calls syncPages, marks
 * every page dirty, and loadAssociatedPages then fills the dirty pages around the current page
 * through syncPageItems. An attached PageIndicator is kept in step with the page count and the
 * current page.
 */
package com.ol.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages side by side, one shown at a time. A horizontal swipe moves a page on; the content of a
 * page is made by the subclass (syncPages makes the pages, syncPageItems fills one) once the
 * data is ready, for the current page and its neighbours first.
 */
public abstract class PagedView extends ViewGroup implements ViewGroup.OnHierarchyChangeListener {
	/**
	 * Means no page is being moved to; getNextPage then reports mCurrentPage.
	 */
	protected static final int INVALID_PAGE = -1;

	protected int mCellCountX = 0;
	protected int mCellCountY = 0;
	protected int mCurrentPage;
	protected int mNextPage = INVALID_PAGE;
	/**
	 * One flag per page, true until syncPageItems has filled that page; rebuilt in
	 * invalidatePageData.
	 */
	protected ArrayList<Boolean> mDirtyPageContent = new ArrayList<Boolean>();
	protected boolean mFadeInAdjacentScreens;
	protected boolean mForceDrawAllChildrenNextFrame;
	protected int mPageLayoutPaddingTop;
	protected int mPageLayoutPaddingBottom;
	protected int mPageLayoutPaddingLeft;
	protected int mPageLayoutPaddingRight;
	protected int[] mTempVisiblePagesRange = new int[2];
	protected boolean mCenterPagesVertically;

	private boolean mIsDataReady;
	/**
	 * Makes pageBeginMoving and pageEndMoving call their hooks once per move, however often they
	 * are called.
	 */
	private boolean mIsPageMoving;
	private boolean mAllowPagedViewAnimations = true;
	private PageIndicator mPageIndicator;
	private final int mTouchSlop;
	/**
	 * Set on ACTION_DOWN; move and up measure the drag against these values.
	 */
	private float mDownX;
	private float mDownY;
	private int mDownScrollX;
	/**
	 * True from the moment a sideways drag is recognised until the finger lifts.
	 */
	private boolean mScrolling;

	public PagedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Listens to its own children, so the indicator's count follows pages being added and
		// removed.
		setOnHierarchyChangeListener(this);
		// Runs during this constructor, so a subclass override runs before that subclass's own
		// field initialisers.
		init();
	}

	protected void init() {
		mCurrentPage = 0;
		mCenterPagesVertically = true;
	}

	/** Makes the pages for the data, empty. */
	public abstract void syncPages();

	/** Fills the page with its items. */
	public abstract void syncPageItems(int page, boolean immediate);

	protected int indexToPage(int index) {
		return index;
	}

	public View getPageAt(int index) {
		return getChildAt(index);
	}

	public int getPageCount() {
		return getChildCount();
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public int getNextPage() {
		return mNextPage != INVALID_PAGE ? mNextPage : mCurrentPage;
	}

	protected boolean isDataReady() {
		return mIsDataReady;
	}

	protected void setDataIsReady() {
		mIsDataReady = true;
	}

	public boolean isPageMoving() {
		return mIsPageMoving;
	}

	public boolean isLayoutRtl() {
		return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
	}

	protected void disablePagedViewAnimations() {
		mAllowPagedViewAnimations = false;
	}

	protected void enablePagedViewAnimations() {
		mAllowPagedViewAnimations = true;
	}

	protected void onPageBeginMoving() {
	}

	protected void onPageEndMoving() {
	}

	private void pageBeginMoving() {
		if (!mIsPageMoving) {
			mIsPageMoving = true;
			onPageBeginMoving();
		}
	}

	private void pageEndMoving() {
		if (mIsPageMoving) {
			mIsPageMoving = false;
			onPageEndMoving();
		}
	}

	protected void overScroll(float amount) {
	}

	protected void acceleratedOverScroll(float amount) {
	}

	/** Called as the pages scroll, with the x of the screen centre in scroll coordinates. */
	protected void screenScrolled(int screenCenter) {
	}

	public void setPageIndicator(PageIndicator indicator) {
		mPageIndicator = indicator;
		setPageIndicator(true);
	}

	public PageIndicator getPageIndicator() {
		return mPageIndicator;
	}

	/** Tells the indicator the page count and, when current, the page shown. */
	protected void setPageIndicator(boolean current) {
		if (mPageIndicator != null) {
			mPageIndicator.setPageCount(getPageCount());
			if (current) {
				// Only a current update moves the active dot. Adding or removing a child updates
				// the count alone, and the indicator clamps its active page itself.
				mPageIndicator.setActivePage(getNextPage());
			}
		}
	}

	/** The indicator counts the pages as they are added and removed. */
	@Override
	public void onChildViewAdded(View parent, View child) {
		setPageIndicator(false);
		invalidate();
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
		setPageIndicator(false);
		invalidate();
	}

	protected String getCurrentPageDescription() {
		// For page index 2 of 5 this gives "3 / 5".
		return (getNextPage() + 1) + " / " + getPageCount();
	}

	protected int getAssociatedLowerPageBound(int page) {
		// Page 0 gives 0 and page 3 gives 2; together with the upper bound, page 3 of 4 covers
		// pages 2 to 3.
		return Math.max(0, page - 1);
	}

	protected int getAssociatedUpperPageBound(int page) {
		return Math.min(page + 1, getPageCount() - 1);
	}

	/** The first and last page that show at least in part. */
	protected void getVisiblePages(int[] range) {
		int width = getWidth();
		// With width 1080 and scrollX 1620, first is 1 and the remainder 540 makes last 2; scrollX
		// 2160 gives 2 to 2. Width 0, before layout, falls back to the current page. With no pages
		// both ends come out 0.
		int first = width > 0 ? getScrollX() / width : mCurrentPage;
		int last = width > 0 && getScrollX() % width != 0 ? first + 1 : first;
		range[0] = Math.max(0, Math.min(first, getPageCount() - 1));
		range[1] = Math.max(0, Math.min(last, getPageCount() - 1));
	}

	protected boolean shouldDrawChild(View child) {
		return child.getVisibility() == VISIBLE;
	}

	public void setCurrentPage(int currentPage) {
		// With no pages the current page keeps its old value.
		if (getPageCount() == 0) {
			return;
		}
		// For example, 7 with 3 pages gives 2, and -1 gives 0.
		mCurrentPage = Math.max(0, Math.min(currentPage, getPageCount() - 1));
		mNextPage = INVALID_PAGE;
		// Before layout the width is 0 and the scroll is 0; onLayout scrolls to mCurrentPage once
		// the size is known.
		scrollTo(mCurrentPage * getWidth(), 0);
		setPageIndicator(true);
		invalidate();
	}

	public void snapToPage(int whichPage) {
		snapToPage(whichPage, 0, 0);
	}

	/** Moves to the page; the content of its neighbours is made as it is reached. */
	protected void snapToPage(int whichPage, int duration, int delay) {
		// With no pages the inner min gives -1, which becomes page 0.
		whichPage = Math.max(0, Math.min(whichPage, getPageCount() - 1));
		// While the begin hook and the page loading run, getNextPage reports the target; it is
		// reset before the scroll. The move is immediate: both hooks fire within this call.
		mNextPage = whichPage;
		pageBeginMoving();
		loadAssociatedPages(whichPage, false);
		mCurrentPage = whichPage;
		mNextPage = INVALID_PAGE;
		scrollTo(whichPage * getWidth(), 0);
		setPageIndicator(true);
		pageEndMoving();
		invalidate();
	}

	public void invalidatePageData() {
		invalidatePageData(-1, false);
	}

	/**
	 * Makes the pages again and fills the current one and its neighbours; the others stay dirty
	 * until they are reached.
	 */
	protected void invalidatePageData(int currentPage, boolean immediateAndOnly) {
		if (!mIsDataReady) {
			return;
		}
		syncPages();
		// Sized to the page count after syncPages, so page i's flag is at index i.
		mDirtyPageContent.clear();
		for (int i = 0; i < getPageCount(); i++) {
			mDirtyPageContent.add(true);
		}
		// -1 keeps the current page, clamped to the rebuilt pages.
		setCurrentPage(currentPage > -1 ? currentPage : mCurrentPage);
		loadAssociatedPages(mCurrentPage, immediateAndOnly);
		requestLayout();
	}

	protected void loadAssociatedPages(int page, boolean immediateAndOnly) {
		int count = getPageCount();
		// Returns for an empty view and for a page past the end.
		if (page >= count) {
			return;
		}
		int lower = getAssociatedLowerPageBound(page);
		int upper = getAssociatedUpperPageBound(page);
		for (int i = 0; i < count; i++) {
			// When immediateAndOnly is set, only the page itself is filled, and only it is told to
			// fill immediately.
			if (immediateAndOnly && i != page) {
				continue;
			}
			// For page 2 of 5 this fills whichever of pages 1, 2 and 3 are dirty. Pages added
			// after the dirty list was built are past its size and stay empty here.
			if (lower <= i && i <= upper && i < mDirtyPageContent.size() && mDirtyPageContent.get(i)) {
				syncPageItems(i, i == page && immediateAndOnly);
				mDirtyPageContent.set(i, false);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Every page gets exactly the view's size minus its padding.
		int childWidth = width - getPaddingLeft() - getPaddingRight();
		int childHeight = height - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		// Page i sits i widths to the right, whichever child holds it (indexToPage).
		for (int i = 0; i < getChildCount(); i++) {
			View child = getPageAt(i);
			int left = i * width + getPaddingLeft();
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
		}
		// After a size change, such as a rotation, the scroll is recomputed from the new width so
		// the current page stays in view.
		if (changed) {
			scrollTo(mCurrentPage * width, 0);
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		// With 3 pages of width 1080, max is 2160. x = -50 reports overScroll(-50) and scrolls to
		// 0, while x = 2300 reports 140 and scrolls to 2160.
		int max = Math.max(0, (getPageCount() - 1) * getWidth());
		if (x < 0) {
			overScroll(x);
		} else if (x > max) {
			overScroll(x - max);
		}
		super.scrollTo(Math.max(0, Math.min(max, x)), y);
		screenScrolled(getScrollX() + getWidth() / 2);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mDownScrollX = getScrollX();
				mScrolling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - mDownX);
				// Takes over only when the sideways distance exceeds both the touch slop and the
				// vertical distance. A mostly vertical or small movement stays with the child.
				if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
					mScrolling = true;
					pageBeginMoving();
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
				pageBeginMoving();
				// The scroll follows the finger. A finger 200 px left of where it went down
				// scrolls 200 px further right than the scroll was at that moment.
				scrollTo(mDownScrollX - (int) (ev.getX() - mDownX), 0);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A swipe of a quarter page moves one page on.
				float delta = ev.getX() - mDownX;
				int page = mCurrentPage;
				// With width 1080 the threshold is 270. A delta of -300 moves to the next page,
				// and a delta of 100 stays. snapToPage clamps past either end.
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
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Only this class's LayoutParams pass; others are rebuilt by generateLayoutParams with the
		// same width and height.
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height);
	}

	/** The size of a page. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
