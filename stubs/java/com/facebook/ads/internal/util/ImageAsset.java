package com.facebook.ads.internal.util;

/**
 * Stand-in for the Facebook Audience Network SDK's internal image assets (not served): the images
 * the SDK draws itself, each with the colour of its plain placeholder.
 */
public enum ImageAsset {
    IC_AD_CHOICES(0xFF3B8FD9);

    final int color;

    ImageAsset(int color) {
        this.color = color;
    }
}
