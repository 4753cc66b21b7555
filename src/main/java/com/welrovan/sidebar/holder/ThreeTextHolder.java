/*
 * Holds a row with three text views, an icon and top and bottom dividers, and styles it once from
 * the background style in two passes. The first pass sets text and divider colors and, for styles
 * 3 and 4, side margins on the item view itself. The second pass picks the item background for
 * styles 1 to 3. Style 4 gets margins and white text but keeps the inflated background, and any
 * other value leaves everything as inflated.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.sidebar.ColorRes;
import com.welrovan.sidebar.DrawableRes;
import com.welrovan.sidebar.IdRes;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.utils.DensityUtils;

public final class ThreeTextHolder extends RecyclerView.ViewHolder {

    public TextView primaryText;

    public TextView secondaryText;

    public ImageView iconView;

    public TextView tertiaryText;

    public LinearLayout container;

    /**
     * Colored like the secondary text in each style, while the bottom divider uses a divider
     * color.
     */
    public View dividerTop;

    public View dividerBottom;

    /**
     * All seven views are looked up first, and the branches for styles 1 to 4 dereference them, so
     * the layout must contain each id.
     */
    public ThreeTextHolder(Context context, View itemView) {
        super(itemView);
        primaryText = (TextView) itemView.findViewById(IdRes.three_text_primary);

        secondaryText = (TextView) itemView.findViewById(IdRes.three_text_secondary);

        iconView = (ImageView) itemView.findViewById(IdRes.three_text_icon);

        tertiaryText = (TextView) itemView.findViewById(IdRes.three_text_tertiary);

        container = (LinearLayout) itemView.findViewById(IdRes.three_text_container);

        dividerTop = itemView.findViewById(IdRes.three_text_divider_top);

        dividerBottom = itemView.findViewById(IdRes.three_text_divider_bottom);

        final int backgroundStyle = SiderBarConfigActivity.getBackgroundStyle(context);
        if (backgroundStyle == 1) {
            primaryText.setTextColor(Color.WHITE);
            secondaryText.setTextColor(context.getResources().getColor(ColorRes.secondary_text_light));
            tertiaryText.setTextColor(context.getResources().getColor(ColorRes.secondary_text_light));
            dividerTop.setBackgroundColor(context.getResources().getColor(ColorRes.secondary_text_light));
            dividerBottom.setBackgroundColor(context.getResources().getColor(ColorRes.divider_light));
        } else if (backgroundStyle == 2) {
            primaryText.setTextColor(context.getResources().getColor(ColorRes.primary_text_dark));
            secondaryText.setTextColor(context.getResources().getColor(ColorRes.secondary_text_dark));
            tertiaryText.setTextColor(context.getResources().getColor(ColorRes.secondary_text_dark));
            dividerTop.setBackgroundColor(context.getResources().getColor(ColorRes.secondary_text_dark));
            dividerBottom.setBackgroundColor(context.getResources().getColor(ColorRes.divider_dark));
        } else if (backgroundStyle == 3) {
            // Set again below with the same drawable.
            itemView.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.card_bg_transparent));
            // Margins go on itemView's own params, so itemView must already have layout params
            // when the holder is built. RecyclerView.LayoutParams extend MarginLayoutParams, so
            // the cast holds for list rows. The 20 is in pixels.
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            marginParams.leftMargin = 20;
            marginParams.rightMargin = 20;
            // Style 3 keeps the dark primary color but uses the transparent-style color for the
            // other two texts and the top divider.
            primaryText.setTextColor(context.getResources().getColor(ColorRes.primary_text_dark));
            secondaryText.setTextColor(context.getResources().getColor(ColorRes.text_transparent));
            tertiaryText.setTextColor(context.getResources().getColor(ColorRes.text_transparent));
            dividerTop.setBackgroundColor(context.getResources().getColor(ColorRes.text_transparent));
            dividerBottom.setBackgroundColor(context.getResources().getColor(ColorRes.divider_dark));
        } else if (backgroundStyle == 4) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // 10 dp per side, e.g. 20 px on a 2.0-density screen.
            marginParams.leftMargin = DensityUtils.dpToPx(10.0F, displayMetrics);
            marginParams.rightMargin = DensityUtils.dpToPx(10.0F, displayMetrics);
            // Style 4 uses text_pure_white for all three texts and the top divider, with the light
            // bottom divider.
            primaryText.setTextColor(context.getResources().getColor(ColorRes.text_pure_white));
            secondaryText.setTextColor(context.getResources().getColor(ColorRes.text_pure_white));
            tertiaryText.setTextColor(context.getResources().getColor(ColorRes.text_pure_white));
            dividerTop.setBackgroundColor(context.getResources().getColor(ColorRes.text_pure_white));
            dividerBottom.setBackgroundColor(context.getResources().getColor(ColorRes.divider_light));
        }

        // The background pass runs after the color pass and covers styles 1 to 3 only.
        if (backgroundStyle == 1) {
            itemView.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.item_bg_light));
        } else if (backgroundStyle == 2) {
            itemView.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.item_bg_dark));
        } else if (backgroundStyle == 3) {
            itemView.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.card_bg_transparent));
        }
    }
}
