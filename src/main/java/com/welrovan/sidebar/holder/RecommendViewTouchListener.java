/*
 * Closes the recommended-ad overlay when a finger lifts outside the box that holds the ad. Every
 * touch on the overlay is consumed.
 */
package com.welrovan.sidebar.holder;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** A tap outside the recommended ad's box closes the overlay. */
final class RecommendViewTouchListener implements View.OnTouchListener {
    final AdClickListener clickListener;
    private final LinearLayout container;

    RecommendViewTouchListener(AdClickListener clickListener, LinearLayout container) {
        this.clickListener = clickListener;
        this.container = container;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Rect box = new Rect();
        // getHitRect gives the container's bounds in its parent's coordinates. The event's x and y
        // are relative to the view this listener is attached to.
        container.getHitRect(box);
        // Only ACTION_UP is tested, so a drag that ends outside the box also closes the overlay.
        if (event.getAction() == MotionEvent.ACTION_UP && !box.contains((int) event.getX(), (int) event.getY())) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Returning true consumes every touch, so none reach the views behind the overlay.
        return true;
    }
}
