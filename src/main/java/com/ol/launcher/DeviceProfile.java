package com.ol.launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.ol.launcher.setting.data.SettingData;

/**
 * Sizes of the home screen for this device: the desktop grid the settings hold, the hotseat and
 * the icons.
 */
public class DeviceProfile {
	public int numRows;
	public int numColumns;
	public int numHotseatIcons;
	public int iconSizePx;
	public int iconTextSizePx;
	public int hotseatBarHeightPx;
	public int edgeMarginPx;
	public boolean isLandscape;
	/** Columns of the drawer, as the settings hold them for this orientation. */
	public int allAppsNumCols;
	/** Height of a drawer cell: the icon over one label line. */
	public int cellHeightPx;
	/** Drawer label size in sp; 0 hides the labels. */
	public int drawerTextSize;
	public int drawerTextSmall;
	public Typeface typeface;
	public int typefaceStyle = Typeface.NORMAL;

	DeviceProfile(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		numRows = SettingData.getDesktopGridRow(context);
		numColumns = SettingData.getDesktopGridColumn(context);
		// The hotseat holds as many icons as the desktop has columns.
		numHotseatIcons = numColumns;
		iconSizePx = Utilities.pxFromDp(Utilities.ICON_SIZE_DP, dm);
		iconTextSizePx = Utilities.pxFromDp(12, dm);
		hotseatBarHeightPx = iconSizePx + Utilities.pxFromDp(32, dm);
		edgeMarginPx = Utilities.pxFromDp(8, dm);
		// All values are fixed at construction. A change of settings or orientation needs a new
		// profile.
		isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		allAppsNumCols = isLandscape ? SettingData.getDrawerLandscapeGridColumn(context)
				: SettingData.getDrawerGridColumn(context);
		drawerTextSize = 12;
		drawerTextSmall = 10;
		// drawerTextSize must be set before this line. With 12 it adds 8 + 12 × 1.5 = 26 dp under
		// the icon for one label line.
		cellHeightPx = iconSizePx + Utilities.pxFromDp(8 + drawerTextSize * 1.5f, dm);
	}
}
