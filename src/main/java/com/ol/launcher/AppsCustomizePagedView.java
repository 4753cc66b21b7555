package com.ol.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.lib.ch.ChargingVersionService;
import com.ol.ad.FacebookRecommendManager;
import com.ol.ad.SuggestAppLoader;
import com.ol.launcher.setting.data.SettingData;
import com.welrovan.ol.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app drawer: the suggestions and then the launchable apps, in pages of icons, or with the
 * vertical drawer style ("N Style") as one scrolling list. A tap launches the app; a long press
 * drags the icon, which reorders the drawer while it stays over the icons and goes on to the
 * workspace (spring-loaded mode) once it has left them.
 */
public class AppsCustomizePagedView extends PagedViewWithDraggableItems implements View.OnClickListener,
		View.OnKeyListener, DragSource, DropTarget, PagedViewIcon.PressedCallback {
	/**
	 * Milliseconds the drag must rest on one cell before the apps move to it.
	 */
	private static final int REORDER_DELAY = 250;
	/**
	 * Milliseconds between leaving the drawer and the exit alarm going off. onDragEnter cancels it
	 * if the drag comes back in time.
	 */
	private static final int ON_EXIT_DELAY = 400;

	Launcher mLauncher;
	private DragController mDragController;
	private final LayoutInflater mLayoutInflater;
	/**
	 * Raw lists. syncPageItems casts every item, suggestion or app, to AppInfo.
	 */
	private final ArrayList mApps = new ArrayList();
	private final ArrayList mSuggestApps = new ArrayList();
	private PagedViewIcon mPressedIcon;
	/** The drawer has just been shown: the suggestions are put into the icons already there. */
	boolean mShowApps;
	private boolean mVertical;
	private AppsCustomizeVerticalAdapter mVerticalAdapter;
	private int mNumAppsPages;
	private Bitmap mSuggestBadge;

	/** While reordering: the cell the dragged item leaves free, and the cell under the drag. */
	int[] mEmptyCell = new int[2];
	int[] mTargetCell = new int[2];
	private final int[] mPreviousTargetCell = new int[2];
	private final Alarm mReorderAlarm = new Alarm();
	private final Alarm mOnExitAlarm = new Alarm();
	private Object mDragInfo;
	private boolean mDragInProgress;
	private boolean mDragExited;
	private final int[] mTmpLoc = new int[2];
	private final int[] mTmpLayerLoc = new int[2];

	public AppsCustomizePagedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLayoutInflater = LayoutInflater.from(context);
		// Read only here. A change of the setting applies to a newly made view.
		mVertical = "N Style".equals(SettingData.getDrawerOrientation(context));
	}

	public final void setup(Launcher launcher, DragController dragController) {
		mLauncher = launcher;
		mDragController = dragController;
	}

	/** Takes a copy of the list; the pages are made again. */
	public final void setApps(ArrayList list) {
		// A null list keeps the current apps and pages.
		if (list == null) {
			return;
		}
		mApps.clear();
		mApps.addAll(list);
		updatePageCountsAndInvalidateData();
	}

	public final boolean isVertical() {
		return mVertical;
	}

	private ArrayList getItems() {
		// Suggestions come first, so every app's grid position is shifted by mSuggestApps.size().
		ArrayList items = new ArrayList(mSuggestApps);
		items.addAll(mApps);
		return items;
	}

	private void updatePageCounts() {
		// At least 1, since the counts are 0 before the first measure. Example: 4 by 5 cells with
		// 41 items gives (41 + 19) / 20 = 3 pages. No items still gives one page.
		int perPage = Math.max(1, mCellCountX * mCellCountY);
		int count = mSuggestApps.size() + mApps.size();
		mNumAppsPages = mVertical ? 1 : Math.max(1, (count + perPage - 1) / perPage);
	}

	private void updatePageCountsAndInvalidateData() {
		updatePageCounts();
		if (mVerticalAdapter != null) {
			mVerticalAdapter.notifyDataSetChanged();
		}
		invalidatePageData();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The grid size is known only at the first measure after apps are set. It is fixed once
		// here and the pages are built for it.
		if (!isDataReady() && !mApps.isEmpty()) {
			DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
			int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
			mCellCountX = grid.allAppsNumCols;
			// Example: 1500 px of height over 300 px cells gives 5 rows, never fewer than 1.
			mCellCountY = Math.max(1, height / grid.cellHeightPx);
			setDataIsReady();
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
			updatePageCounts();
			invalidatePageData(0, false);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public final void syncPages() {
		// Animations are held off while every page is removed and added again.
		disablePagedViewAnimations();
		removeAllViews();
		if (mVertical) {
			addView(new AppsCustomizeCellLayoutVertical(getContext(), null),
					new PagedView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			for (int i = 0; i < mNumAppsPages; i++) {
				AppsCustomizeCellLayout layout = new AppsCustomizeCellLayout(getContext(), this, null);
				layout.setGridSize(mCellCountX, mCellCountY);
				addView(layout, new PagedView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		}
		enablePagedViewAnimations();
		setPageIndicator(true);
	}

	@Override
	public final void syncPageItems(int page, boolean immediate) {
		if (mVertical) {
			// The vertical drawer has a single page. A new adapter over mApps replaces the old one
			// on each sync.
			AppsCustomizeCellLayoutVertical layout = (AppsCustomizeCellLayoutVertical) getPageAt(page);
			mVerticalAdapter = new AppsCustomizeVerticalAdapter(mApps, mLauncher, this, layout.getContainer());
			mVerticalAdapter.updateSuggestInfos(mSuggestApps, false);
			layout.setAdapter(mVerticalAdapter, mCellCountX);
			return;
		}
		ArrayList items = getItems();
		int itemsPerPage = mCellCountX * mCellCountY;
		// Example: with 20 items per page, page 1 holds items 20 to 39, and fewer on the last
		// page.
		int startIndex = page * itemsPerPage;
		int endIndex = Math.min(startIndex + itemsPerPage, items.size());
		AppsCustomizeCellLayout layout = (AppsCustomizeCellLayout) getPageAt(page);
		layout.removeAllViewsOnPage();
		for (int i = startIndex; i < endIndex; i++) {
			AppInfo info = (AppInfo) items.get(i);
			PagedViewIcon icon = (PagedViewIcon) mLayoutInflater.inflate(R.layout.apps_customize_application, layout, false);
			if (info instanceof SuggestAppInfo) {
				applySuggestApp(icon, (SuggestAppInfo) info, i);
			} else {
				icon.applyFromApplicationInfo(info, this);
				icon.setOnClickListener(this);
				icon.setOnLongClickListener(this);
				icon.setOnTouchListener(this);
				icon.setOnKeyListener(this);
			}
			// Keeps the dragged app hidden when a reorder rebuilds its page during the drag.
			if (mDragInProgress && info == mDragInfo) {
				icon.setVisibility(INVISIBLE);
			}
			int index = i - startIndex;
			// Row-major order. Index 6 on a 4-wide page is x 2, y 1; RTL mirrors x to 1.
			int x = index % mCellCountX;
			int y = index / mCellCountX;
			if (isLayoutRtl()) {
				x = mCellCountX - x - 1;
			}
			// The id is the item's overall index. Cells are not marked occupied, because the
			// reorder works from indices.
			layout.addViewToCellLayout(icon, -1, i, new CellLayout.LayoutParams(x, y, 1, 1), false);
		}
	}

	/**
	 * Shows the suggestion in the icon, with the ad badge; a tap on it is the ad's or offer's
	 * click (103 Bat, 104/105/107 offers, 108 CloudTech; a Facebook ad takes its own clicks).
	 */
	public final void applySuggestApp(PagedViewIcon icon, SuggestAppInfo info, int index) {
		icon.applyFromApplicationInfo(info, this);
		// Decoded once and shared by every suggestion icon.
		if (mSuggestBadge == null) {
			mSuggestBadge = BitmapFactory.decodeResource(getResources(), R.drawable.suggest_ad_badge);
		}
		icon.setCornerBitmap(mSuggestBadge, true);
		// Suggestions cannot be dragged. beginDragging also refuses them.
		icon.setOnLongClickListener(null);
		icon.setLongClickable(false);
		if (info.infoType == 103) {
			icon.setOnClickListener(new RecentBatAdClickListener(this, info));
		} else if (info.infoType == 104 || info.infoType == 105 || info.infoType == 107) {
			icon.setOnClickListener(new RecentOfferClickListener(this, info));
		} else if (info.infoType == 108) {
			icon.setOnClickListener(new RecentCloudTechAdClickListener(this, info.mYeahNative));
		} else if (info.infoType == 102 && info.mNativeAd != null) {
			icon.setOnClickListener(null);
			info.mNativeAd.a(icon);
		}
	}

	/**
	 * The drawer is shown at its top: the suggestions are loaded again and put first, into the
	 * first children on screen, which are then the first positions.
	 */
	final void onShow() {
		// Set before loading. setSuggestApps clears it when the number of suggestions changes.
		mShowApps = true;
		if (mVertical && getChildCount() > 0) {
			GridView grid = ((AppsCustomizeCellLayoutVertical) getPageAt(0)).getContainer();
			// Scrolled now, not at the next layout as setSelection would: the update below writes the children on screen.
			while (grid.canScrollList(-1)) {
				grid.scrollListBy(-grid.getHeight());
			}
		}
		loadSuggestApps();
	}

	/**
	 * Up to 2 suggestions from the sources the remote config names for the drawer's recent row:
	 * Bat ads ("bat") and own offers ("our"), CloudTech ads ("yeah"), Facebook ads ("fb"). An
	 * icon shows once its image is loaded, so a suggestion can first appear on a later show.
	 */
	final void loadSuggestApps() {
		Context context = getContext();
		// Sources are matched as substrings of the config value. The Bat and offer suggestions are
		// loaded whatever it says.
		String sources = ChargingVersionService.getShowWhichAdRecent(context);
		ArrayList list = SuggestAppLoader.getSuggestApps(context);
		if (sources.contains("yeah")) {
			list.addAll(SuggestAppLoader.getCloudTechSuggestApps(context));
		}
		if (sources.contains("fb")) {
			list.addAll(FacebookRecommendManager.toSuggestApps(context));
		}
		// Keeps the first two, so earlier sources win: own suggestions, then CloudTech, then
		// Facebook.
		while (list.size() > 2) {
			list.remove(list.size() - 1);
		}
		setSuggestApps(list);
	}

	final void setSuggestApps(ArrayList list) {
		// No suggestions before and none now: nothing is rebuilt and mShowApps stays as it is.
		if (list.isEmpty() && mSuggestApps.isEmpty()) {
			return;
		}
		// A different count shifts every app's position, so the icons on screen cannot simply be
		// rewritten.
		if (list.size() != mSuggestApps.size()) {
			mShowApps = false;
		}
		mSuggestApps.clear();
		mSuggestApps.addAll(list);
		// Before the vertical adapter exists, syncPageItems hands it the suggestions when it makes
		// it.
		if (mVertical && mVerticalAdapter != null) {
			mVerticalAdapter.updateSuggestInfos(mSuggestApps, true);
		} else if (!mVertical) {
			updatePageCountsAndInvalidateData();
		}
	}

	@Override
	public void onClick(View v) {
		if (v instanceof PagedViewIcon && v.getTag() instanceof AppInfo) {
			AppInfo info = (AppInfo) v.getTag();
			mLauncher.startActivitySafely(info.intent);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Keys are never consumed.
		return false;
	}

	/** Only one icon shows as pressed: the one before goes back to normal. */
	@Override
	public final void iconPressed(PagedViewIcon icon) {
		// lockDrawableState holds the pressed look until reset.
		if (mPressedIcon != null && mPressedIcon != icon) {
			mPressedIcon.resetDrawableState();
		}
		mPressedIcon = icon;
		icon.lockDrawableState();
	}

	public final void resetDrawableState() {
		if (mPressedIcon != null) {
			mPressedIcon.resetDrawableState();
			mPressedIcon = null;
		}
	}

	@Override
	protected final boolean beginDragging(View v) {
		// Only app icons drag. When the base class refuses, nothing here changes.
		if (!super.beginDragging(v) || !(v instanceof PagedViewIcon) || v.getTag() instanceof SuggestAppInfo
				|| !(v.getTag() instanceof AppInfo)) {
			return false;
		}
		mDragInfo = v.getTag();
		mDragInProgress = true;
		mDragExited = false;
		// Without cell params the empty cell is -1, and onDragOver then does no reorder.
		if (v.getLayoutParams() instanceof CellLayout.LayoutParams) {
			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
			mEmptyCell[0] = lp.cellX;
			mEmptyCell[1] = lp.cellY;
		} else {
			mEmptyCell[0] = mEmptyCell[1] = -1;
		}
		// -1 matches no real cell, so the first onDragOver always sets the reorder alarm.
		mTargetCell[0] = mTargetCell[1] = -1;
		mPreviousTargetCell[0] = mPreviousTargetCell[1] = -1;
		// Registered only for this drag. onDropCompleted removes it.
		mDragController.addDropTarget(this);
		mLauncher.mWorkspace.onDragStartedWithItem(v);
		mLauncher.mWorkspace.beginDragShared(v, this);
		// Hidden rather than removed, so its cell stays empty for the reorder.
		v.setVisibility(INVISIBLE);
		return true;
	}

	/** The drag has left the drawer: it goes on over the workspace. */
	final void completeDragExit() {
		// isDropEnabled is false from here, so this drawer no longer takes the drop.
		mDragExited = true;
		mReorderAlarm.cancelAlarm();
		mLauncher.enterSpringLoadedDragMode();
	}

	static void reorder(AppsCustomizePagedView view, int[] empty, int[] target) {
		view.realTimeReorder(empty, target);
	}

	/**
	 * Example: on page 1 of a 4 by 5 grid, cell (1, 2) is 20 + 8 + 1 = 29.
	 */
	private int cellToIndex(int[] cell) {
		int x = isLayoutRtl() ? mCellCountX - cell[0] - 1 : cell[0];
		return mCurrentPage * mCellCountX * mCellCountY + cell[1] * mCellCountX + x;
	}

	/**
	 * Moves the dragged app from the empty cell to the target cell, the apps between moving one
	 * cell toward the empty one; the target cell is the empty one afterwards. Suggestions keep
	 * their cells and a target past the last app means the last app.
	 */
	private void realTimeReorder(int[] empty, int[] target) {
		int offset = mSuggestApps.size();
		// Example: with 2 suggestions, the cell at index 5 is mApps[3].
		int from = cellToIndex(empty) - offset;
		int to = Math.min(cellToIndex(target) - offset, mApps.size() - 1);
		// Does nothing for a move from or onto a suggestion cell, or to the same place.
		if (from < 0 || to < 0 || from >= mApps.size() || from == to) {
			return;
		}
		// Example: from 3 to 6, the app ends at 6 and apps 4 to 6 each move down one.
		mApps.add(to, mApps.remove(from));
		to += offset;
		// The new empty cell is the target's position on the current page, turned back into x and
		// y.
		int index = to - mCurrentPage * mCellCountX * mCellCountY;
		empty[0] = index % mCellCountX;
		empty[1] = index / mCellCountX;
		if (isLayoutRtl()) {
			empty[0] = mCellCountX - empty[0] - 1;
		}
		// A move can shift apps across pages, so every other page is marked for rebuilding. The
		// current page is synced right below.
		for (int i = 0; i < mDirtyPageContent.size(); i++) {
			mDirtyPageContent.set(i, i != mCurrentPage);
		}
		syncPageItems(mCurrentPage, true);
	}

	@Override
	public boolean supportsFlingToDelete() {
		return false;
	}

	@Override
	public void onFlingToDeleteCompleted() {
	}

	@Override
	public void onDropCompleted(View target, DropTarget.DragObject d, boolean isFlingToDelete, boolean success) {
		// Cleared whatever the outcome, including a drop on the workspace, so the next drag starts
		// fresh.
		mDragController.removeDropTarget(this);
		mReorderAlarm.cancelAlarm();
		mOnExitAlarm.cancelAlarm();
		mDragInProgress = false;
		mDragInfo = null;
		// Dropped elsewhere: spring-loaded mode ends. It is posted after a successful drop and
		// ends at once after a failed one.
		if (target != this) {
			if (success) {
				post(new ExitSpringLoadedRunnable(this));
			} else {
				d.deferDragViewCleanupPostAnimation = false;
				mLauncher.exitSpringLoadedDragMode();
			}
		}
		// Rebuilt so the hidden dragged icon shows again.
		if (mVertical) {
			if (mVerticalAdapter != null) {
				mVerticalAdapter.notifyDataSetChanged();
			}
		} else if (getPageCount() > 0) {
			syncPageItems(mCurrentPage, true);
		}
	}

	@Override
	public boolean isDropEnabled() {
		// Only during this drawer's own drag, before it has left, and while the drawer is visible.
		return mDragInProgress && !mDragExited && mLauncher.isAllAppsVisible();
	}

	@Override
	public void onDragEnter(DropTarget.DragObject d) {
		mOnExitAlarm.cancelAlarm();
	}

	@Override
	public void onDragOver(DropTarget.DragObject d) {
		// There is no live reorder in the vertical drawer, or when the dragged view had no cell.
		if (mVertical || mEmptyCell[0] < 0) {
			return;
		}
		CellLayout page = (CellLayout) getPageAt(mCurrentPage);
		mLauncher.getDragLayer().getLocationInWindow(mTmpLayerLoc);
		page.getLocationInWindow(mTmpLoc);
		// Drag coordinates are in the drag layer. The window offsets turn them into the page's
		// own.
		page.pointToCellExact(d.x + mTmpLayerLoc[0] - mTmpLoc[0], d.y + mTmpLayerLoc[1] - mTmpLoc[1], mTargetCell);
		// The alarm restarts only on a change of cell, so the drag must rest REORDER_DELAY ms on
		// one cell.
		if (!Arrays.equals(mTargetCell, mPreviousTargetCell)) {
			mReorderAlarm.cancelAlarm();
			mReorderAlarm.setOnAlarmListener(new ReorderAlarmListener(this));
			mReorderAlarm.setAlarm(REORDER_DELAY);
			mPreviousTargetCell[0] = mTargetCell[0];
			mPreviousTargetCell[1] = mTargetCell[1];
		}
	}

	@Override
	public void onDragExit(DropTarget.DragObject d) {
		mReorderAlarm.cancelAlarm();
		mPreviousTargetCell[0] = mPreviousTargetCell[1] = -1;
		// A finished drag needs no exit alarm.
		if (!d.dragComplete) {
			mOnExitAlarm.setOnAlarmListener(new DragExitAlarmListener(this));
			mOnExitAlarm.setAlarm(ON_EXIT_DELAY);
		}
	}

	@Override
	public boolean acceptDrop(DropTarget.DragObject d) {
		// Every drop is accepted; the live reorder has already set the order.
		return true;
	}

	/** Dropped over the icons: the app stays where the reorder has put it. */
	@Override
	public void onDrop(DropTarget.DragObject d) {
	}

	/** The icons' area: the drawer without its top and bottom strips. */
	@Override
	public void getHitRectRelativeToDragLayer(Rect outRect) {
		mLauncher.getDragLayer().getLocationInWindow(mTmpLayerLoc);
		getLocationInWindow(mTmpLoc);
		int left = mTmpLoc[0] - mTmpLayerLoc[0];
		int top = mTmpLoc[1] - mTmpLayerLoc[1];
		// The padding strips are excluded, so a drag over them counts as outside the drawer.
		outRect.set(left, top + getPaddingTop(), left + getWidth(), top + getHeight() - getPaddingBottom());
	}
}
