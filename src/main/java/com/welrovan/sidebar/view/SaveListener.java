package com.welrovan.sidebar.view;

/** Called when a RippleView's ripple has ended. */
public interface SaveListener {
    void save();
}
