package com.facebook.ads;

import android.view.View;

import java.util.List;

/**
 * Stand-in for the Facebook Audience Network SDK (not served; shrunk name kept): one native ad of
 * a placement. Without the ad server it has no creative: title, body and icon are empty.
 */
public final class z {
    private final String placementId;
    private View registeredView;

    z(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    /** Title. */
    public String e() {
        return "";
    }

    /** Body text. */
    public String g() {
        return "";
    }

    /** The ad's icon; its URL is empty without a creative. */
    public Image c() {
        return new Image("");
    }

    /** An image of the ad. */
    public static final class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        /** The image's URL. */
        public String a() {
            return url;
        }
    }

    /** Registers the view whose clicks count as clicks on the ad. */
    public void a(View view) {
        registeredView = view;
    }

    /** Registers the view and the children of it that take clicks. */
    public void a(View view, List<View> clickableViews) {
        registeredView = view;
    }

    /** Unregisters the view. */
    public void n() {
        registeredView = null;
    }
}
