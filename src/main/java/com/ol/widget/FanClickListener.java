/*
 * Starts a cleanup on a tap unless one is running or the widget is in result mode, setting the
 * flag before the task starts.
 */
package com.ol.widget;

import android.view.View;

final class FanClickListener implements View.OnClickListener {
	final ClearViewIconCircle circle;

	FanClickListener(ClearViewIconCircle circle) {
		this.circle = circle;
	}

	@Override
	public final void onClick(View view) {
		if (!circle.isCleaning && !circle.resultMode) {
			circle.isCleaning = true;
			circle.startCleanup();
		}
	}
}
