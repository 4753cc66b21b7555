package com.example.search.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ripple button of the RippleView library, with the search page's own callback type.
 */
public class RippleView extends com.andexert.library.RippleView {

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRippleCompleteListener(final RippleCallback callback) {
        // The callback must not be null; it is called with this subclass after each completed
        // ripple.
        super.setOnRippleCompleteListener(new OnRippleCompleteListener() {
            @Override
            public void onComplete(com.andexert.library.RippleView view) {
                callback.onComplete(RippleView.this);
            }
        });
    }
}
