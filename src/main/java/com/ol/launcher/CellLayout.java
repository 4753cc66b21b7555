package com.ol.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ol.launcher.widget.PendingAddWidgetInfo;

/**
 * A grid of cells holding item views: a workspace page or the hotseat row. Each child sits at
 * its cell and span and keeps its cells occupied.
 */
public class CellLayout extends ViewGroup {
	private int mCountX = 4;
	private int mCountY = 4;
	/**
	 * Starts at 4 by 4 until setGridSize. The occupied table must always match the counts.
	 */
	private boolean[][] mOccupied = new boolean[mCountX][mCountY];
	private int mCellWidth;
	private int mCellHeight;

	public CellLayout(Context context) {
		this(context, null);
	}

	public CellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGridSize(int x, int y) {
		mCountX = x;
		mCountY = y;
		// A fresh table, then each child marks its cells again. Cells past the new size are
		// skipped by markCells.
		mOccupied = new boolean[x][y];
		for (int i = 0; i < getChildCount(); i++) {
			markCells((LayoutParams) getChildAt(i).getLayoutParams(), true);
		}
		requestLayout();
	}

	public int getCountX() {
		return mCountX;
	}

	public int getCountY() {
		return mCountY;
	}

	/**
	 * Adds the child at the cell its params name. Returns false, adding nothing, when the cell
	 * is outside the grid.
	 */
	public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams params, boolean markCells) {
		// Example: on a grid 4 wide, a 2-wide item fits at x 0 to 2. At x 3 it would end at 5 > 4.
		if (params.cellX < 0 || params.cellY < 0 || params.cellX + params.cellHSpan > mCountX
				|| params.cellY + params.cellVSpan > mCountY) {
			return false;
		}
		child.setId(childId);
		addView(child, index, params);
		// With markCells false the child sits in its cell without claiming it, so findCellForSpan
		// may still offer that cell.
		if (markCells) {
			markCells(params, true);
		}
		return true;
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		// Frees the removed child's cells, even if they were never marked.
		if (child.getLayoutParams() instanceof LayoutParams) {
			markCells((LayoutParams) child.getLayoutParams(), false);
		}
	}

	void markCells(LayoutParams lp, boolean value) {
		// Parts of a span outside the grid are skipped rather than indexed.
		for (int x = lp.cellX; x < lp.cellX + lp.cellHSpan && x < mCountX; x++) {
			for (int y = lp.cellY; y < lp.cellY + lp.cellVSpan && y < mCountY; y++) {
				if (x >= 0 && y >= 0) mOccupied[x][y] = value;
			}
		}
	}

	public boolean isOccupied(int x, int y) {
		// Cells outside the grid count as occupied, so callers can probe past the edges.
		return x < 0 || y < 0 || x >= mCountX || y >= mCountY || mOccupied[x][y];
	}

	/**
	 * Finds the first free spanX by spanY area, row by row, and writes its top-left cell into
	 * cellXY when that is not null. Returns whether there is one.
	 */
	public boolean findCellForSpan(int[] cellXY, int spanX, int spanY) {
		// Scans from the top left. On an empty 4 by 4 grid a 2 by 2 span gives (0, 0). A span
		// larger than the grid gives false.
		for (int y = 0; y + spanY <= mCountY; y++) {
			for (int x = 0; x + spanX <= mCountX; x++) {
				if (isVacant(x, y, spanX, spanY)) {
					if (cellXY != null) {
						cellXY[0] = x;
						cellXY[1] = y;
					}
					return true;
				}
			}
		}
		return false;
	}

	/** A free area spanX cells wide and one cell high. */
	public boolean getVacantCell(int[] vacant, int spanX) {
		return findCellForSpan(vacant, spanX, 1);
	}

	boolean isVacant(int cellX, int cellY, int spanX, int spanY) {
		// No bounds checks here. The area must lie within the grid, as findCellForSpan keeps it.
		for (int x = cellX; x < cellX + spanX; x++) {
			for (int y = cellY; y < cellY + spanY; y++) {
				if (mOccupied[x][y]) return false;
			}
		}
		return true;
	}

	/** The cell under the point (in this layout's coordinates), kept within the grid. */
	public void pointToCellExact(int x, int y, int[] result) {
		// At least 1 px, so a page not yet laid out does not divide by zero.
		int cellWidth = Math.max(1, (getWidth() - getPaddingLeft() - getPaddingRight()) / mCountX);
		int cellHeight = Math.max(1, (getHeight() - getPaddingTop() - getPaddingBottom()) / mCountY);
		// Example: 1080 px, no padding, 4 columns gives 270 px cells, so x 600 is column 2. Points
		// outside are clamped to the edge cells.
		result[0] = Math.max(0, Math.min(mCountX - 1, (x - getPaddingLeft()) / cellWidth));
		result[1] = Math.max(0, Math.min(mCountY - 1, (y - getPaddingTop()) / cellHeight));
	}

	/** Draws the page through a hardware layer, or through none. */
	public void enableHardwareLayer(boolean hasLayer) {
		setLayerType(hasLayer ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
	}

	@Override
	public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
		super.setChildrenDrawnWithCacheEnabled(enabled);
	}

	@Override
	public void setChildrenDrawingCacheEnabled(boolean enabled) {
		super.setChildrenDrawingCacheEnabled(enabled);
	}

	/** A system widget's span and least span follow from its provider's sizes; other items keep theirs. */
	public static void calculateSpans(ItemInfo info) {
		if (info instanceof PendingAddWidgetInfo) {
			Context context = LauncherAppState.getInstance().getContext();
			AppWidgetProviderInfo provider = ((PendingAddWidgetInfo) info).info;
			int[] span = Launcher.getSpanForWidget(context, provider);
			int[] minSpan = Launcher.getMinSpanForWidget(context, provider);
			info.spanX = span[0];
			info.spanY = span[1];
			info.minSpanX = minSpan[0];
			info.minSpanY = minSpan[1];
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The padded size is split evenly and the remainder left unused. Example: 1083 px over 4
		// gives 270 px, with 3 px spare.
		mCellWidth = (width - getPaddingLeft() - getPaddingRight()) / mCountX;
		mCellHeight = (height - getPaddingTop() - getPaddingBottom()) / mCountY;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Each child is measured to exactly its span. Margins are ignored.
			child.measure(MeasureSpec.makeMeasureSpec(lp.cellHSpan * mCellWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(lp.cellVSpan * mCellHeight, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Placed by cell alone, from the top left of its span.
			int left = getPaddingLeft() + lp.cellX * mCellWidth;
			int top = getPaddingTop() + lp.cellY * mCellHeight;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Only these params are accepted; the casts in measure, layout and setGridSize rely on
		// that.
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// One cell, at the top left.
		return new LayoutParams(0, 0, 1, 1);
	}

	/**
	 * The cell and span of a child.
	 */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		public int cellX;
		public int cellY;
		public int cellHSpan;
		public int cellVSpan;

		public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
			// The base width and height are not used for sizing. onMeasure sizes each child by its
			// span.
			super(MATCH_PARENT, MATCH_PARENT);
			this.cellX = cellX;
			this.cellY = cellY;
			this.cellHSpan = cellHSpan;
			this.cellVSpan = cellVSpan;
		}
	}
}
