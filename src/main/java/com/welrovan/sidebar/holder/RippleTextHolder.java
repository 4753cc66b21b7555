/*
 * Holds a ripple row with an icon and title and styles it once from the background style. Styles 1
 * and 4 pair white text with the light icon background, and style 2 uses dark text and the dark
 * icon background. Style 3 moves the transparent item background onto the container and adds 10 dp
 * side margins. Style 4 hides the title, and other values keep the inflated look.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovan.sidebar.ColorRes;
import com.welrovan.sidebar.DrawableRes;
import com.welrovan.sidebar.IdRes;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.utils.DensityUtils;
import com.welrovan.sidebar.view.RippleView;

public final class RippleTextHolder extends RecyclerView.ViewHolder {

    /**
     * Only style 3 uses it, giving it a background and margins.
     */
    private RelativeLayout container;

    public RippleView rippleView;

    public ImageView iconView;

    public TextView titleView;

    public RippleTextHolder(Context context, View itemView) {
        super(itemView);
        container = (RelativeLayout) itemView.findViewById(IdRes.ripple_text_container);

        rippleView = (RippleView) itemView.findViewById(IdRes.ripple_text_ripple_view);

        titleView = (TextView) itemView.findViewById(IdRes.ripple_text_title);

        iconView = (ImageView) itemView.findViewById(IdRes.ripple_text_icon);

        // The style is read once, so a later style change needs new holders.
        final int backgroundStyle = SiderBarConfigActivity.getBackgroundStyle(context);
        if (backgroundStyle == 1) {
            titleView.setTextColor(Color.WHITE);
            iconView.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.ripple_icon_bg_light));
        } else if (backgroundStyle == 2) {
            titleView.setTextColor(context.getResources().getColor(ColorRes.text_dark));
            iconView.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.ripple_icon_bg_dark));
        } else if (backgroundStyle == 3) {
            container.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.item_bg_transparent));
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // 10 dp per side, e.g. 30 px on a 3.0-density screen, where the other holders' style 3
            // uses 20 raw pixels.
            marginParams.leftMargin = DensityUtils.dpToPx(10.0F, displayMetrics);
            marginParams.rightMargin = DensityUtils.dpToPx(10.0F, displayMetrics);
            titleView.setTextColor(context.getResources().getColor(ColorRes.text_transparent));
            iconView.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.ripple_icon_bg_transparent));
        } else if (backgroundStyle == 4) {
            // The title is hidden but still colored white, so making it visible later shows white
            // text.
            titleView.setVisibility(View.GONE);
            titleView.setTextColor(Color.WHITE);
            iconView.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.ripple_icon_bg_light));
        }
    }
}
