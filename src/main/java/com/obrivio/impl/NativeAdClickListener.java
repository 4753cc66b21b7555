/*
 * Click listener that NativeAdLoader.reGisterView attaches to an ad's view. On a click it first
 * records the ad through the loader and then tells the loader's current listener.
 */
package com.obrivio.impl;

import android.view.View;

import com.obrivio.Ad;

final class NativeAdClickListener implements View.OnClickListener {
    private NativeAdLoader nativeAdLoader;
    private Ad ad;

    NativeAdClickListener(NativeAdLoader nativeAdLoader, Ad ad) {
        this.nativeAdLoader = nativeAdLoader;
        this.ad = ad;
    }

    @Override
    public final void onClick(View v) {
        // adClicked runs before onAdClick, so tracking and opening the target start first.
        // adListener is read at click time, so a listener set after registration is still
        // notified.
        this.nativeAdLoader.adClicked(this.ad);
        if (this.nativeAdLoader.adListener != null) {
            this.nativeAdLoader.adListener.onAdClick();
        }
    }
}
