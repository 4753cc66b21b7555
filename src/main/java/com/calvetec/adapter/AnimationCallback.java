package com.calvetec.adapter;

/** Told when the cooler's rows have all left, to start the spin. */
public interface AnimationCallback {
    /**
     * Called on the main thread after the last row has been removed.
     */
    void startSpinAnimation();
}
