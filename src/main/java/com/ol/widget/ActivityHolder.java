package com.ol.widget;

/**
 * The boost dialog a cleanup callback closes.
 */
final class ActivityHolder {
    /**
     * Set by the dialog in unlock mode before its cleanup starts; otherwise it stays null.
     */
    ClearAdDialogActivity activity;
}
