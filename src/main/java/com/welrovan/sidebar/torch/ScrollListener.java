package com.welrovan.sidebar.torch;

/** Told the value the torch scale points at. */
public interface ScrollListener {
    /**
     * ScrollValueListener uses value as an array index, so it must not be negative.
     */
    void onValueChanged(int value);
}
