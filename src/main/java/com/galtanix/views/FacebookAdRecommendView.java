package com.galtanix.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloudtech.ads.core.CTAdvanceNative;
import com.squareup.picasso.Picasso;
import com.welrovan.ol.R;

/**
 * Full-screen panel that shows one recommended ad; inflated from layouts under the id
 * fb_recommend_parent. It shows the ad's icon, title, text and action; a tap on it is the ad's
 * click. Display mode 0 is a row of a list, 1 the ad centred over the screen.
 */
public class FacebookAdRecommendView extends FrameLayout {
	private com.facebook.ads.z mNativeAd;
	private CTAdvanceNative mCtAd;
	private LinearLayout mContainer;
	private ImageView mIconView;
	private TextView mTitleView;
	private TextView mTextView;
	private TextView mActionView;

	public FacebookAdRecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Finds the ad's views in the layout, or adds them where the layout has none. */
	private void findViews() {
		// This runs only once; later calls reuse the views found the first time.
		if (mContainer != null) {
			return;
		}
		mContainer = (LinearLayout) findViewById(R.id.fb_recommend_container);
		// The content is inflated into this view only when the layout does not already hold the
		// container.
		if (mContainer == null) {
			LayoutInflater.from(getContext()).inflate(R.layout.facebook_ad_recommend_content, this, true);
			mContainer = (LinearLayout) findViewById(R.id.fb_recommend_container);
		}
		mIconView = (ImageView) mContainer.findViewById(R.id.fb_recommend_icon);
		mTitleView = (TextView) mContainer.findViewById(R.id.fb_recommend_title);
		mTextView = (TextView) mContainer.findViewById(R.id.fb_recommend_text);
		mActionView = (TextView) mContainer.findViewById(R.id.fb_recommend_action);
	}

	/**
	 * Clearing the CloudTech ad makes show() take the Facebook path.
	 */
	public void setNativeAd(com.facebook.ads.z ad) {
		mNativeAd = ad;
		mCtAd = null;
	}

	/** Puts the Facebook ad's icon, title and text into the views. */
	public void bindViews() {
		findViews();
		if (mNativeAd != null) {
			// A null c() leaves the icon unset, and the previous icon stays.
			bindTexts(mNativeAd.e(), mNativeAd.g(), mNativeAd.c() != null ? mNativeAd.c().a() : null);
		}
	}

	public void bindAdViews() {
		bindViews();
	}

	public void bindAd(com.facebook.ads.z ad, Context context) {
		setNativeAd(ad);
		bindViews();
	}

	/** Shows the CloudTech ad: its view is kept in the panel, and a tap on the panel clicks it. */
	public void bindAd(CTAdvanceNative ad, String page) {
		findViews();
		// Clearing the Facebook ad makes show() take the CloudTech path.
		mNativeAd = null;
		mCtAd = ad;
		// The ad view is added only once, since adding a view that has a parent throws. At 0x0 it
		// stays in the hierarchy without showing, and panel taps go to its performClick.
		if (ad.getParent() == null) {
			addView(ad, 0, new LayoutParams(0, 0));
		}
		// The CloudTech ad gets no text, so the text view is hidden.
		bindTexts(ad.getTitle(), null, ad.getIconUrl());
	}

	private void bindTexts(String title, String text, String iconUrl) {
		mTitleView.setText(title);
		mTextView.setText(text);
		mTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
		// An empty icon URL leaves whatever icon the view last showed.
		if (!TextUtils.isEmpty(iconUrl)) {
			Picasso.with(getContext()).load(iconUrl).into(mIconView);
		}
	}

	/** Shows the bound ad; a tap on the panel or its action is the ad's click. */
	public void show() {
		findViews();
		setVisibility(VISIBLE);
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCtAd != null) {
					mCtAd.performClick();
				}
			}
		};
		if (mCtAd != null) {
			mContainer.setOnClickListener(click);
			mActionView.setOnClickListener(click);
		} else if (mNativeAd != null) {
			// For the Facebook ad no listener is set here; the container goes to mNativeAd.a
			// instead.
			mNativeAd.a(mContainer);
		}
	}

	public void showAdViews() {
		show();
	}

	public void setDisplayMode(int mode) {
		findViews();
		View content = mContainer;
		// This walks up to the direct child of this view, whose params are FrameLayout params that
		// take a gravity. The container must be inside this view.
		while (content.getParent() != this) {
			content = (View) content.getParent();
		}
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		// Any mode other than 1 puts the content at the top.
		lp.gravity = mode == 1 ? Gravity.CENTER : Gravity.TOP;
		content.setLayoutParams(lp);
	}

	/** The gap between the icon, the texts and the action. */
	public void setSpacing(int px) {
		findViews();
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getChildAt(i).getLayoutParams();
			// The first child gets no top margin, so the gap only falls between children.
			lp.topMargin = i == 0 ? 0 : px;
		}
		mContainer.requestLayout();
	}
}
