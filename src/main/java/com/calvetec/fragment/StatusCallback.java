package com.calvetec.fragment;

/** Implemented by the host activity: the battery saver's screens set its title through it. */
public interface StatusCallback {
    /**
     * Called with a screen's title; how it is shown is up to the host.
     */
    void setTitle(String title);
}
