/*
 * Holds an icon-and-title list item and restyles it once in the constructor from the sidebar
 * background style. Styles 1 and 4 use white titles with the light icon background, and styles 2
 * and 3 use the dark icon background. Styles 3 and 4 also give the frame side margins, and style 3
 * adds a transparent item background. Any other style keeps the inflated look.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.sidebar.ColorRes;
import com.welrovan.sidebar.DrawableRes;
import com.welrovan.sidebar.IdRes;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.utils.DensityUtils;

public final class IconTextHolder extends RecyclerView.ViewHolder {

    /**
     * Frame around the item; styles 3 and 4 change its margins.
     */
    public FrameLayout frame;

    public ImageView iconView;

    public TextView titleView;

    public IconTextHolder(Context context, View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(IdRes.icon_text_icon);
        titleView = (TextView) itemView.findViewById(IdRes.icon_text_title);
        frame = (FrameLayout) itemView.findViewById(IdRes.icon_text_frame);
        final int backgroundStyle = SiderBarConfigActivity.getBackgroundStyle(context);
        if (backgroundStyle == 1) {
            titleView.setTextColor(Color.WHITE);
            iconView.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.icon_bg_light));
        } else if (backgroundStyle == 2) {
            titleView.setTextColor(context.getResources().getColor(ColorRes.text_dark));
            iconView.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.icon_bg_dark));
        } else if (backgroundStyle == 3) {
            frame.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.item_bg_transparent));
            // Edits the frame's existing params in place, so they must be MarginLayoutParams. The
            // 20 is in pixels, whereas style 4 uses 10 dp.
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) frame.getLayoutParams();
            marginParams.leftMargin = 20;
            marginParams.rightMargin = 20;
            titleView.setTextColor(context.getResources().getColor(ColorRes.text_transparent));
            iconView.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.icon_bg_dark));
        } else if (backgroundStyle == 4) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) frame.getLayoutParams();
            // 10 dp per side, e.g. 20 px on a 2.0-density screen; top and bottom margins stay as
            // inflated.
            marginParams.leftMargin = DensityUtils.dpToPx(10.0F, context.getResources().getDisplayMetrics());
            marginParams.rightMargin = DensityUtils.dpToPx(10.0F, context.getResources().getDisplayMetrics());

            titleView.setTextColor(Color.WHITE);
            iconView.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.icon_bg_light));
        }
    }
}
