package com.welrovan.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A sidebar card that reads its data again each time the sidebar shows it. */
public class BaseContainer extends FrameLayout {
    /**
     * True between onShow and onHide.
     */
    protected boolean shown;

    public BaseContainer(Context context) {
        super(context);
    }

    public BaseContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onShow() {
        shown = true;
    }

    public void onHide() {
        shown = false;
    }

    /** Shows the card's current data when its row is bound. */
    public void startAnimation() {
        // Named like View.startAnimation, but it takes no Animation and only calls onShow.
        onShow();
    }
}
