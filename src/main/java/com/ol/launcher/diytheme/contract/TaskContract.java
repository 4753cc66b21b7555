package com.ol.launcher.diytheme.contract;

/** The DIY theme screen and its presenter. */
public interface TaskContract {

    /** The screen the presenter works for. */
    interface View {
        /**
         * Callable from any thread; the screen moves the change to the UI thread.
         */
        void setBusyState(boolean busy);
    }
}
