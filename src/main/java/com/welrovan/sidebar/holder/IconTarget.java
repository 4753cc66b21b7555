package com.welrovan.sidebar.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/** Puts a loaded ad icon into the native ad row; a failed load shows the placeholder. */
final class IconTarget implements Target {
    /**
     * Picasso keeps only a weak reference to its targets, so this target must be held elsewhere or
     * the load result is lost.
     */
    private final NativeAdHolder holder;

    IconTarget(NativeAdHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        holder.icon.setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        holder.icon.setImageDrawable(holder.placeholder);
    }

    @Override
    public void onPrepareLoad(Drawable placeholder) {
    }
}
