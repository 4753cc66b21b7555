package com.galtanix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.z;
import com.welrovan.ol.R;

/**
 * Full-screen panel that shows one recommended ad; inflated from layouts under the id
 * fb_recommend_parent.
 */
public class FacebookAdRecommendView extends FrameLayout {

	public FacebookAdRecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private z nativeAd;
	private int displayMode;

	/** Shows the ad's title in the panel's ad_title view. */
	public void bindAd(z ad, Context context) {
		nativeAd = ad;
		TextView title = (TextView) findViewById(R.id.ad_title);
		if (title != null) {
			title.setText(ad.e());
		}
	}

	/** 1 is the full-screen panel over the sidebar. */
	public void setDisplayMode(int mode) {
		displayMode = mode;
	}
}
