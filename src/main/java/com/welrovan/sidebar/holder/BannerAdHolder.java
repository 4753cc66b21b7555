package com.welrovan.sidebar.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.z;
import com.welrovan.sidebar.IdRes;

/** The banner ad row below the first news items. */
public final class BannerAdHolder extends RecyclerView.ViewHolder {
    /** The ad whose view is registered; dropped again by release. */
    private static z registeredAd;

    final ViewGroup parent;
    private final TextView titleView;

    public BannerAdHolder(View itemView, ViewGroup parent) {
        super(itemView);
        this.parent = parent;
        titleView = (TextView) itemView.findViewById(IdRes.ad_title);
    }

    public final void bindAd(z ad) {
        titleView.setText(ad.e());
        ad.a(itemView);
        // Static, so every banner holder shares this one slot: each bind replaces the ad kept
        // before, and release clears it for all holders at once.
        registeredAd = ad;
    }

    /** Hands the bound ad back: its view stays shown, the holder no longer keeps the ad. */
    public static void release() {
        registeredAd = null;
    }
}
