package com.ol.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the unserved SlidingMenu library: the behind view under the content view. Plain
 * version in branch launcher (no sliding); the sliding helper's version wins at merge.
 */
public class SlidingMenu extends FrameLayout {
	private View mBehind;
	private View mContent;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setBehind(View view) {
		if (mBehind != null) removeView(mBehind);
		mBehind = view;
		view.setVisibility(View.GONE);
		addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		if (mContent != null) removeView(mContent);
		mContent = view;
		addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
