package com.ol.launcher;

import android.content.Context;
import android.graphics.Rect;

/**
 * Sizes of widgets on the workspace.
 */
public class AppWidgetResizeFrame {
	/**
	 * The size range of a widget of spanX by spanY cells, in dips: left and top the smallest
	 * width and height (landscape width, portrait height), right and bottom the largest.
	 */
	public static Rect getWidgetSizeRanges(Launcher launcher, int spanX, int spanY, Rect rect) {
		// The caller's rect is filled and returned when one is given.
		if (rect == null) {
			rect = new Rect();
		}
		DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
		float density = launcher.getResources().getDisplayMetrics().density;
		int width = launcher.getResources().getDisplayMetrics().widthPixels;
		int height = launcher.getResources().getDisplayMetrics().heightPixels;
		int shortSide = Math.min(width, height);
		int longSide = Math.max(width, height);
		// The cells are narrower and lower in landscape than in portrait.
		int portraitCellWidth = shortSide / Math.max(1, grid.numColumns);
		int landscapeCellWidth = longSide / Math.max(1, grid.numColumns);
		// A cell height of 0 or less falls back to the portrait width, which makes the cells
		// square.
		int portraitCellHeight = grid.cellHeightPx > 0 ? grid.cellHeightPx : portraitCellWidth;
		int landscapeCellHeight = shortSide / Math.max(1, grid.numRows);
		// Example: 1080 by 1920 px, 4 columns, density 3, spanX 2. The cells are 270 and 480 px
		// wide, so the widths run from 540 / 3 = 180 to 960 / 3 = 320 dips.
		rect.set((int) (Math.min(portraitCellWidth, landscapeCellWidth) * spanX / density),
				(int) (Math.min(portraitCellHeight, landscapeCellHeight) * spanY / density),
				(int) (Math.max(portraitCellWidth, landscapeCellWidth) * spanX / density),
				(int) (Math.max(portraitCellHeight, landscapeCellHeight) * spanY / density));
		return rect;
	}
}
