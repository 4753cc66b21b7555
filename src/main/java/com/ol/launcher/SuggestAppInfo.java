package com.ol.launcher;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.cloudtech.ads.core.CTAdvanceNative;
import com.obrivio.Ad;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

/**
 * A suggested app of the drawer's suggestion row: an ad (infoType 102 Facebook, 103 Bat,
 * 108 CloudTech) or an own offer (104, 105, 107). It is the image loader's target for its icon.
 */
public class SuggestAppInfo extends AppInfo implements Target {
	public int infoType;
	public com.facebook.ads.z mNativeAd;
	public Ad mBatAd;
	public CTAdvanceNative mYeahNative;
	public String mOfferSource;
	public String mPidHead;
	public String mPkgName;
	public String mMarketUrl;
	public String mClickCallbackUrl;
	public String campId;
	/**
	 * Held weakly so the suggestion does not keep a removed view alive.
	 */
	private WeakReference<View> mView;

	/** The view showing this suggestion. */
	public void setTag(View view) {
		mView = new WeakReference<View>(view);
	}

	public View getTag() {
		// Null when no view was set or the view has been collected.
		return mView != null ? mView.get() : null;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
		// Only the bitmap is stored; no view is refreshed here. A failed load keeps the previous
		// icon.
		iconBitmap = bitmap;
	}

	@Override
	public void onBitmapFailed(Drawable errorDrawable) {
	}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {
	}
}
