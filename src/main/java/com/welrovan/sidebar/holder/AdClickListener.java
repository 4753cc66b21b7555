/*
 * Opens a full-screen recommendation overlay when a native ad row is clicked. At click time it
 * reads the holder's root, parent and nativeAd, so it shows whichever ad NativeAdHolder.bindAd
 * stored last. It inflates the overlay, binds that ad, stretches the overlay over the parent, adds
 * it and then installs a touch listener.
 */
package com.welrovan.sidebar.holder;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galtanix.views.FacebookAdRecommendView;
import com.welrovan.sidebar.ColorRes;
import com.welrovan.sidebar.IdRes;
import com.welrovan.sidebar.LayoutRes;

final class AdClickListener implements View.OnClickListener {

    /**
     * Reference to the holder, so a rebind before the click changes which ad the overlay shows.
     */
    final NativeAdHolder holder;

    AdClickListener(NativeAdHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // Inflating against the parent without attaching lets the parent build the layout params.
        // The FrameLayout.LayoutParams cast below needs parent to be non-null and
        // FrameLayout-like. Every click inflates and adds a new overlay.
        FacebookAdRecommendView recommendView = (FacebookAdRecommendView) LayoutInflater.from(holder.root.getContext()).inflate(LayoutRes.facebook_ad_recommend_view, holder.parent, false);
        recommendView.bindAd(holder.nativeAd, holder.root.getContext());
        LinearLayout llRecommendAppContainer = (LinearLayout) recommendView.findViewById(IdRes.recommend_app_container);
        recommendView.setDisplayMode(1);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recommendView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        recommendView.setBackgroundColor(holder.parent.getResources().getColor(ColorRes.recommend_background));
        holder.parent.addView(recommendView, params);

        // Called after the view is in the hierarchy, with the same ad bound above.
        holder.nativeAd.a(recommendView);
        recommendView.setOnTouchListener(new RecommendViewTouchListener(this, llRecommendAppContainer));
    }
}
