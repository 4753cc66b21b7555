package com.ol.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ol.launcher.widget.PendingAddShortcutInfo;
import com.ol.launcher.widget.PendingAddWidgetInfo;
import com.welrovan.ol.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The pages of the home screen, side by side, one CellLayout each. A horizontal swipe moves to
 * the neighbouring page; dots at the bottom show which page is current. A long press on an item
 * of a page drags it to another cell or onto the remove area.
 */
public class Workspace extends PagedView implements DropTarget, DragSource, View.OnLongClickListener {
	/**
	 * Pages by screen id; the page order is kept apart in mScreenOrder.
	 */
	private final HashMap<Long, CellLayout> mWorkspaceScreens = new HashMap<Long, CellLayout>();
	/**
	 * Pages are only appended, so entry i is the id of child page i; getIdForScreen relies on
	 * this.
	 */
	private final ArrayList<Long> mScreenOrder = new ArrayList<Long>();
	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** The item being dragged: hidden, its cells free, until the drag ends. */
	private View mDragItemView;

	public Workspace(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/** Adds an empty page of the given grid at the end. */
	public CellLayout insertNewWorkspaceScreen(long screenId, int countX, int countY) {
		CellLayout page = new CellLayout(getContext());
		page.setGridSize(countX, countY);
		// The workspace hears of views added to the page, so each item gets its long-press
		// listener in onChildViewAdded.
		page.setOnHierarchyChangeListener(this);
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
		// Also -1 when the child index has no entry in the page order.
		return index >= 0 && index < mScreenOrder.size() ? mScreenOrder.get(index) : -1;
	}

	/** The page whose centre is nearest the centre of the screen, or -1 with no pages. */
	public int getPageNearestToCenterOfScreen() {
		// Scroll position plus half the width puts the centre in the same coordinates as the
		// pages' left and right. On a tie the lower index wins, since only a strictly smaller
		// distance replaces it.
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

	/** The items added to a page start their drag on a long press. */
	@Override
	public void onChildViewAdded(View parent, View child) {
		if (parent == this) {
			super.onChildViewAdded(parent, child);
		} else {
			child.setOnLongClickListener(this);
		}
	}

	/** Drags the item, as the drawer drags its icons; the remove area shows meanwhile. */
	@Override
	public boolean onLongClick(View v) {
		// A long press during a running drag is left unhandled.
		if (launcher().getDragController().isDragging()) {
			return false;
		}
		// The drag image is drawn from the view before it is hidden. Its cells are then freed so
		// the item can be dropped over its own area.
		beginDragShared(v, this);
		mDragItemView = v;
		v.setVisibility(INVISIBLE);
		((CellLayout) v.getParent()).markCells((CellLayout.LayoutParams) v.getLayoutParams(), false);
		launcher().findViewById(R.id.delete_target).setVisibility(VISIBLE);
		return true;
	}

	/** The dragged item shows again where it was dropped, or where it was when nothing took it. */
	@Override
	public void onDropCompleted(View target, DragObject d, boolean isFlingToDelete, boolean success) {
		// No drop: the item stays where it was and takes its cells again. Dropped elsewhere, such
		// as on the remove area: its view leaves the page. Dropped here: onDrop has already moved
		// it.
		launcher().findViewById(R.id.delete_target).setVisibility(GONE);
		if (!success) {
			((CellLayout) mDragItemView.getParent()).markCells((CellLayout.LayoutParams) mDragItemView.getLayoutParams(), true);
		} else if (target != this) {
			((CellLayout) mDragItemView.getParent()).removeView(mDragItemView);
		}
		// Only a drag begun by onLongClick sets mDragItemView, and this method needs it set.
		mDragItemView.setVisibility(VISIBLE);
		mDragItemView = null;
	}

	@Override
	public boolean supportsFlingToDelete() {
		// Items are removed only by dropping them on the remove area.
		return false;
	}

	@Override
	public void onFlingToDeleteCompleted() {
	}

	/** The pages are the workspace screens, made as they are added. */
	@Override
	public void syncPages() {
	}

	@Override
	public void syncPageItems(int page, boolean immediate) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int count = getChildCount();
		// With fewer than two pages no dots are drawn.
		if (count < 2) {
			return;
		}
		// With density 2: radius 6 px and gap 24 px. For 3 pages the dots sit at centre - 24,
		// centre and centre + 24, 18 px above the bottom.
		float radius = getResources().getDisplayMetrics().density * 3;
		float gap = radius * 4;
		// Adding getScrollX() keeps the dots fixed on screen while the pages scroll.
		float x = getScrollX() + getWidth() / 2f - (count - 1) * gap / 2f;
		float y = getHeight() - radius * 3;
		for (int i = 0; i < count; i++) {
			// The current page's dot is opaque white; the others are white at half alpha.
			mDotPaint.setColor(i == mCurrentPage ? Color.WHITE : 0x80FFFFFF);
			canvas.drawCircle(x + i * gap, y, radius, mDotPaint);
		}
	}

	private Launcher launcher() {
		// The context must be the Launcher activity.
		return (Launcher) getContext();
	}

	/** Makes room for the item dragged from the view: nothing to prepare on these pages. */
	public void onDragStartedWithItem(View v) {
	}

	/** Makes room for the picked item: the pages keep their cells, so nothing to prepare. */
	public void onDragStartedWithItem(PendingAddItemInfo info, Bitmap b, boolean clipAlpha) {
	}

	/** The size in pixels of an item spanX by spanY cells on the current page. */
	public int[] estimateItemSize(int spanX, int spanY, boolean springLoaded) {
		// Uses the page being scrolled to. Before layout it falls back to the display size and a 4
		// by 4 grid. Example: 1080 px wide, 4 columns, spanX 2 gives 540.
		CellLayout page = (CellLayout) getChildAt(getNextPage());
		int width = page != null && page.getWidth() > 0 ? page.getWidth() : getResources().getDisplayMetrics().widthPixels;
		int height = page != null && page.getHeight() > 0 ? page.getHeight() : getResources().getDisplayMetrics().heightPixels;
		int countX = page != null ? page.getCountX() : 4;
		int countY = page != null ? page.getCountY() : 4;
		return new int[]{width * spanX / countX, height * spanY / countY};
	}

	/** Drags the image of the view, the item its tag holds, from the source. */
	public void beginDragShared(View child, DragSource source) {
		// At least 1 by 1, since Bitmap.createBitmap rejects a zero width or height, as a view not
		// yet laid out has.
		Bitmap b = Bitmap.createBitmap(Math.max(1, child.getWidth()), Math.max(1, child.getHeight()),
				Bitmap.Config.ARGB_8888);
		child.draw(new Canvas(b));
		launcher().getDragController().startDrag(child, b, source, child.getTag(),
				DragController.DRAG_ACTION_COPY, null, 1f);
	}

	@Override
	public boolean isDropEnabled() {
		// Drops are taken only while the workspace is shown and all apps is not.
		return getVisibility() == VISIBLE && !launcher().isAllAppsVisible();
	}

	@Override
	public void onDragEnter(DragObject d) {
	}

	@Override
	public void onDragOver(DragObject d) {
	}

	@Override
	public void onDragExit(DragObject d) {
	}

	/** The cell of the drop on the current page, or its first free cell when that is taken. */
	private boolean findDropCell(DragObject d, int[] cell) {
		CellLayout page = (CellLayout) getChildAt(mCurrentPage);
		if (page == null || !(d.dragInfo instanceof ItemInfo)) {
			return false;
		}
		ItemInfo info = (ItemInfo) d.dragInfo;
		boolean moved = d.dragSource == this;
		// From another source, only pending-add items or items with an intent can land here.
		if (!moved && !(info instanceof PendingAddItemInfo) && info.getIntent() == null) {
			return false;
		}
		int[] layerLoc = new int[2];
		int[] pageLoc = new int[2];
		launcher().getDragLayer().getLocationInWindow(layerLoc);
		page.getLocationInWindow(pageLoc);
		// Moves the drag point from drag-layer coordinates to page coordinates.
		int x = d.x + layerLoc[0] - pageLoc[0];
		int y = d.y + layerLoc[1] - pageLoc[1];
		if (moved) {
			// A moved item lands where its image is: at the cell under the middle of the image's
			// top-left cell.
			x += page.getWidth() / page.getCountX() / 2 - d.xOffset;
			y += page.getHeight() / page.getCountY() / 2 - d.yOffset;
		}
		page.pointToCellExact(x, y, cell);
		if (moved || info instanceof PendingAddItemInfo) {
			// Moved, or picked in edit mode: at that cell when its span is free there, else at
			// the first free area of its span. The span lies on the page.
			cell[0] = Math.min(cell[0], page.getCountX() - info.spanX);
			cell[1] = Math.min(cell[1], page.getCountY() - info.spanY);
			boolean fits = page.isVacant(cell[0], cell[1], info.spanX, info.spanY);
			// Shortcuts are accepted even when no free area is found, at the clamped cell.
			return info instanceof PendingAddShortcutInfo || fits || page.findCellForSpan(cell, info.spanX, info.spanY);
		}
		// Other items take one cell: the one hit if free, else the first free one.
		return !page.isOccupied(cell[0], cell[1]) || page.findCellForSpan(cell, 1, 1);
	}

	@Override
	public boolean acceptDrop(DragObject d) {
		// Only checks. onDrop looks the cell up again into its own array.
		if (!findDropCell(d, new int[2])) {
			launcher().showOutOfSpaceMessage(false);
			return false;
		}
		return true;
	}

	@Override
	public void onDrop(DragObject d) {
		int[] cell = new int[2];
		if (!findDropCell(d, cell)) {
			return;
		}
		CellLayout page = (CellLayout) getChildAt(mCurrentPage);
		long screenId = getIdForScreen(page);
		if (d.dragSource == this) {
			// The model keeps the new place.
			ItemInfo info = (ItemInfo) d.dragInfo;
			((CellLayout) mDragItemView.getParent()).removeView(mDragItemView);
			// The same container value is used for newly added apps below.
			launcher().getModel().addItemToWorkspace(info, -100L, screenId, cell[0], cell[1]);
			page.addViewToCellLayout(mDragItemView, -1, (int) info.id,
					new CellLayout.LayoutParams(cell[0], cell[1], info.spanX, info.spanY), true);
		} else if (d.dragInfo instanceof PendingAddWidgetInfo) {
			launcher().addAppWidgetFromDrop((PendingAddWidgetInfo) d.dragInfo, screenId, cell);
		} else if (d.dragInfo instanceof PendingAddShortcutInfo) {
			// The drop cell is not passed for shortcuts.
			launcher().addShortcutFromDrop((PendingAddShortcutInfo) d.dragInfo);
		} else {
			launcher().completeAddApplication(((ItemInfo) d.dragInfo).getIntent(), -100L, screenId, cell[0], cell[1]);
		}
	}

	@Override
	public void getHitRectRelativeToDragLayer(Rect outRect) {
		getHitRect(outRect);
	}
}
