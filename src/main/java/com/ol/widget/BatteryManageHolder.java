package com.ol.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ol.cleanupwidget.MemoryUtil;
import com.ol.launcher.LauncherKKWidgetHostView;
import com.welrovan.ol.R;

/**
 * The cleaner desktop widget (8080): the memory in use, as a share and a bar, beside the boost
 * circle. A tap anywhere on it runs the boost circle's cleanup. The memory is measured again on
 * show and on the boost update broadcast, as the circle's arc is.
 */
public class BatteryManageHolder extends LauncherKKWidgetHostView implements View.OnClickListener {
	final ClearViewIconCircle boostCircle;
	final TextView memoryView;
	final ProgressBar memoryBar;

	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showMemory();
		}
	};

	public BatteryManageHolder(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.battery_manage_widget, this);
		boostCircle = (ClearViewIconCircle) findViewById(R.id.cleaner_boost);
		memoryView = (TextView) findViewById(R.id.cleaner_memory);
		memoryBar = (ProgressBar) findViewById(R.id.cleaner_memory_bar);
		// The whole widget takes the tap, not just the circle.
		setOnClickListener(this);
		showMemory();
	}

	/** The share of the memory in use and the free megabytes. */
	final void showMemory() {
		long total = MemoryUtil.getTotalMemory();
		long available = MemoryUtil.getAvailableMemory(getContext());
		// A zero total would divide by zero, so it shows 0. For example, 4 GiB total with 1 GiB
		// free gives 75.
		int percent = total > 0 ? (int) ((total - available) * 100 / total) : 0;
		// Shifting by 20 turns bytes into whole megabytes: 1073741824 gives 1024.
		memoryView.setText(getResources().getString(R.string.cleaner_widget_memory, percent, available >> 20));
		memoryBar.setProgress(percent);
	}

	@Override
	public void onClick(View v) {
		// The circle's own tap: it ignores taps while a cleanup runs.
		boostCircle.circleView.performClick();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The same action CleanupTask sends once a cleanup ends.
		getContext().registerReceiver(updateReceiver,
				new IntentFilter("com.ol.launcher.ACTION_KK_BOOST_CLEAR_UPDATA"));
		showMemory();
	}

	@Override
	protected void onDetachedFromWindow() {
		getContext().unregisterReceiver(updateReceiver);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Memory changes while hidden and no broadcast comes for that, so it is measured again on
		// each show.
		if (visibility == View.VISIBLE) {
			showMemory();
		}
	}
}
