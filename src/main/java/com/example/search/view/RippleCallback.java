package com.example.search.view;

/** Told when a RippleView's ripple has run to its end after a tap. */
public interface RippleCallback {
    /**
     * view is this package's RippleView, not the library's base type.
     */
    void onComplete(RippleView view);
}
