package com.welrovan.sidebar.view;

/** Called when a RippleView's ripple has ended. */
public interface RippleCompleteListener {
    /**
     * RippleView.setOnRippleCompleteListener adapts the library's callback to this one.
     */
    void onRippleComplete();
}
