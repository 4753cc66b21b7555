package com.ol.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.ol.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Plain version, in branch launcher only (this folder is compiled as named files and is to be
 * deleted at merge), of the first commit's BaseActivity
 * (src/main/java/com/ol/slidingmenu/BaseActivity.java, the sliding helper's): the sliding-menu
 * host with an empty behind view and the exit receiver. Delete this copy when the real one
 * compiles.
 */
public class BaseActivity extends SlidingFragmentActivity {
	private int mTitleRes;
	protected BroadcastReceiver mExitBroadcastReceiver;

	public BaseActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);
		setBehindContentView(new FrameLayout(this));
		mExitBroadcastReceiver = new ExitBroadcastReceiver(BaseActivity.this);
		registerReceiver(mExitBroadcastReceiver, new IntentFilter("com.ol.launcher.broadcast.action_exit_launcher"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mExitBroadcastReceiver != null) {
			try {
				unregisterReceiver(mExitBroadcastReceiver);
			} catch (Exception e) {
			}
			mExitBroadcastReceiver = null;
		}
	}
}
