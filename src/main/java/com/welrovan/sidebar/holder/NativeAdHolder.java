/*
 * Shows one native ad row in the list and opens a recommendation overlay when it is tapped. The
 * row stays hidden until bindAd receives an ad other than the one already bound. bindAd then fills
 * the text, loads the icon through Picasso into an IconTarget, records the ad and plays a bounce.
 * Finally it hands the holder to an AdClickListener, which reads root, parent and nativeAd at
 * click time.
 */
package com.welrovan.sidebar.holder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.facebook.ads.z;
import com.welrovan.sidebar.DimenRes;
import com.welrovan.sidebar.DrawableRes;
import com.welrovan.sidebar.IdRes;

public final class NativeAdHolder extends RecyclerView.ViewHolder {

    /**
     * The root view of this ad item; it receives the click listener.
     */
    RelativeLayout root;

    /**
     * The parent view of {@linkplain #root} view.
     */
    ViewGroup parent;

    /**
     * The icon view of this ad item.
     */
    ImageView icon;

    /**
     * The placeholder icon drawable.
     */
    BitmapDrawable placeholder;

    /**
     * Canvas created together with the placeholder drawable.
     */
    Canvas canvas;

    /**
     * Reused across binds; when the icon has no drawable it keeps the previous bind's values.
     */
    Rect bounds = new Rect();

    /**
     * The headline of this item.
     */
    private TextView titleView;

    /**
     * A brief description of this item.
     */
    private TextView descView;

    /**
     * Last bound ad. bindAd compares against it by reference to skip rebinding, and
     * AdClickListener reads it on click.
     */
    z nativeAd;

    /**
     * Construct a {@link NativeAdHolder} object.
     *
     * @param itemView The inflated item view.
     * @param parent   The parent view of {@linkplain #root} view.
     */
    public NativeAdHolder(View itemView, ViewGroup parent) {
        super(itemView);
        this.root = (RelativeLayout) itemView;
        // The row is hidden until bindAd makes it visible.
        root.setVisibility(View.GONE);
        this.parent = parent;
        this.icon = (ImageView) root.findViewById(IdRes.ad_icon);
        titleView = (TextView) root.findViewById(IdRes.ad_title);
        descView = (TextView) root.findViewById(IdRes.ad_desc);
        // The placeholder and canvas are created only when there is a parent; with a null parent
        // both stay null.
        if (this.parent != null) {
            placeholder = (BitmapDrawable) this.parent.getResources().getDrawable(DrawableRes.ad_icon_placeholder);
            placeholder.setBounds(0, 0, placeholder.getBitmap().getWidth(), placeholder.getBitmap().getHeight());
            canvas = new Canvas();
        }
    }

    public final void bindAd(final z ad) {
        // A null ad or the same instance does nothing, so binding one ad again neither reloads the
        // icon nor replays the animation.
        if (ad != null && ad != nativeAd) {
            if (root.getVisibility() != View.VISIBLE) {
                root.setVisibility(View.VISIBLE);
            }

            // Setting the Text.
            titleView.setText(ad.e());
            descView.setText(ad.g());

            String url = ad.c().a();

            Drawable drawable = icon.getDrawable();
            if (drawable != null) {
                drawable.copyBounds(bounds);
            }

            int width = bounds.width();
            int height = bounds.height();

            // Falls back to the ad_icon_size dimension for both sides when the bounds are empty,
            // e.g. 0×0 on the first bind with no drawable.
            if (width <= 0 || height <= 0) {
                width = root.getContext().getResources().getDimensionPixelOffset(DimenRes.ad_icon_size);
                height = root.getContext().getResources().getDimensionPixelOffset(DimenRes.ad_icon_size);
            }

            // A null or empty URL skips loading and leaves whatever icon is shown.
            if (!TextUtils.isEmpty(url)) {
                Picasso.with(root.getContext())
                        .load(url)
                        .resize(width, height)
                        .into(new IconTarget(this));
            }

            nativeAd = ad;

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(icon, "scaleX", 1.0f, 1.2f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(icon, "scaleY", 1.0f, 1.2f, 1.0f);
            // Pivot at the icon's center from its measured size, integer-divided, e.g. 45 px gives
            // 22. Before the first measure both sizes are 0 and the pivot sits at the top-left
            // corner.
            icon.setPivotX(icon.getMeasuredWidth() / 2);
            icon.setPivotY(icon.getMeasuredHeight() / 2);

            AnimatorSet bounceAnimator = new AnimatorSet();
            bounceAnimator.playTogether(scaleX, scaleY);
            bounceAnimator.setInterpolator(new BounceInterpolator());
            bounceAnimator.setDuration(1400).start();

            root.setOnClickListener(new AdClickListener(this));
        }
    }
}
