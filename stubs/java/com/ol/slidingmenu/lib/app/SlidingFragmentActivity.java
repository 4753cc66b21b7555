package com.ol.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ol.slidingmenu.lib.SlidingMenu;

/**
 * Stand-in for the unserved SlidingMenu library's activity: its window holds a SlidingMenu with
 * the content view above the behind view. Plain version in branch launcher; the sliding helper's
 * version wins at merge.
 */
public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		mSlidingMenu.setContent(view);
	}

	public void setBehindContentView(View view) {
		mSlidingMenu.setBehind(view);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}
}
