/*
 * Holds a linear icon-and-title row and colors it from the sidebar background style in two
 * independent checks, one for the title color and one for the row background. Title text is white
 * for styles 1 and 4, the transparent-style color for 3, and dark for 2 and any other value.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.sidebar.ColorRes;
import com.welrovan.sidebar.DrawableRes;
import com.welrovan.sidebar.IdRes;
import com.welrovan.sidebar.SiderBarConfigActivity;

public final class IconTextLinearHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;

    public TextView titleView;

    public LinearLayout container;

    public IconTextLinearHolder(Context context, View view) {
        super(view);
        this.iconView = (ImageView) view.findViewById(IdRes.linear_icon);
        titleView = (TextView) view.findViewById(IdRes.linear_title);
        container = (LinearLayout) view.findViewById(IdRes.linear_container);
        final int backgroundStyle = SiderBarConfigActivity.getBackgroundStyle(context);
        if (backgroundStyle == 1 || backgroundStyle == 4) {
            titleView.setTextColor(Color.WHITE);
        } else if (backgroundStyle == 3) {
            titleView.setTextColor(context.getResources().getColor(ColorRes.text_transparent));
        } else {
            titleView.setTextColor(context.getResources().getColor(ColorRes.text_dark));
        }

        // The background goes on the root view, not on container. Styles outside 1 to 4 keep the
        // inflated background even though their title was set dark above.
        if (backgroundStyle == 1 || backgroundStyle == 3 || backgroundStyle == 4) {
            view.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.item_bg_light));
        } else if (backgroundStyle == 2) {
            view.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.item_bg_dark));
        }
    }
}
