/*
 * Holds a row built around one RippleView and restyles only that view at construction. Styles 3
 * and 4 give it a transparent or pure-white panel background with left, right and bottom margins
 * of 20 pixels, not dp. Every other style keeps the inflated look.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welrovan.sidebar.DrawableRes;
import com.welrovan.sidebar.IdRes;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.view.RippleView;

public final class RippleHolder extends RecyclerView.ViewHolder {

    public RippleView rippleView;

    public RippleHolder(Context context, View itemView) {
        super(itemView);
        final int backgroundStyle = SiderBarConfigActivity.getBackgroundStyle(context);
        this.rippleView = (RippleView) itemView.findViewById(IdRes.ripple_view);
        if (backgroundStyle == 3) {
            this.rippleView.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.panel_bg_transparent));
            // Edits the RippleView's existing params in place, so they must be MarginLayoutParams.
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) this.rippleView.getLayoutParams();
            marginParams.leftMargin = 20;
            marginParams.rightMargin = 20;
            marginParams.bottomMargin = 20;
        } else if (backgroundStyle == 4) {
            this.rippleView.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.panel_bg_pure_white));
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) this.rippleView.getLayoutParams();
            marginParams.leftMargin = 20;
            marginParams.rightMargin = 20;
            marginParams.bottomMargin = 20;
        }
    }
}
