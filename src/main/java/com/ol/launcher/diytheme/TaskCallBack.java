package com.ol.launcher.diytheme;

/** Told when a background task of the DIY screen has finished. */
public interface TaskCallBack {
    /**
     * Gets the finished task's result as text.
     */
    void callback(String result);
}
