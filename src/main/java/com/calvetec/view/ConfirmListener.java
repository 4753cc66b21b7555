package com.calvetec.view;

/** Called when a row's tap is confirmed. */
public interface ConfirmListener {
    /**
     * No row or position is passed, so each listener must be tied to its own row.
     */
    void onConfirm();
}
