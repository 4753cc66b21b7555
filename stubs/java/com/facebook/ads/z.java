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
    private List<View> clickableViews;
    private Listener listener;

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

    /** The ad's icon; without a creative it has no URL (null). */
    public Image c() {
        return new Image(null);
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

    /** Listener of the ad's clicks. */
    public interface Listener {
        void onAdClicked(z ad);
    }

    /** Sets the listener of the ad's clicks. */
    public void a(Listener listener) {
        this.listener = listener;
    }

    /** Registers the view whose clicks count as clicks on the ad. */
    public void a(View view) {
        a(view, java.util.Collections.singletonList(view));
    }

    /** Registers the view and the children of it that take clicks. */
    public void a(View view, List<View> clickableViews) {
        registeredView = view;
        this.clickableViews = clickableViews;
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(z.this);
                    }
                }
            });
        }
    }

    /** Unregisters the view. */
    public void n() {
        if (clickableViews != null) {
            for (View clickable : clickableViews) {
                clickable.setOnClickListener(null);
            }
        }
        clickableViews = null;
        registeredView = null;
    }
}
