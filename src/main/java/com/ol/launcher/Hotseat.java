package com.ol.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.welrovan.ol.R;

/**
 * The dock under the workspace: one row of cells, the same on every page.
 */
public class Hotseat extends FrameLayout {
	private CellLayout mContent;

	public Hotseat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Null until inflation has finished, so setup and getLayout work only after it.
		mContent = (CellLayout) findViewById(R.id.layout);
	}

	void setup(DeviceProfile grid) {
		// A single row of numHotseatIcons columns.
		mContent.setGridSize(grid.numHotseatIcons, 1);
	}

	public CellLayout getLayout() {
		return mContent;
	}
}
