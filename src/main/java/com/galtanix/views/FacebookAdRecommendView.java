package com.galtanix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Full-screen panel that shows one recommended ad; inflated from layouts under the id
 * fb_recommend_parent.
 */
public class FacebookAdRecommendView extends FrameLayout {

	public FacebookAdRecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
