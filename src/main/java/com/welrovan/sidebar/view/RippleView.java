package com.welrovan.sidebar.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welrovan.sidebar.utils.DensityUtils;

/** The RippleEffect library's ripple, with the sidebar's callback and row sizes. */
public class RippleView extends com.andexert.library.RippleView {

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRippleCompleteListener(final RippleCompleteListener listener) {
        // The library view is dropped from the callback; listener is called with no arguments.
        setOnRippleCompleteListener(new OnRippleCompleteListener() {
            @Override
            public void onComplete(com.andexert.library.RippleView view) {
                listener.onRippleComplete();
            }
        });
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dpToPx(dp, context.getResources().getDisplayMetrics());
    }

    /** The space between two rows of the tools grid. */
    public static int getRowPadding(Context context) {
        // Rounded from density: 8 dp is 21 px at density 2.625.
        return dpToPx(context, 8.0F);
    }
}
