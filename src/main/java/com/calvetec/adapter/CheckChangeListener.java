package com.calvetec.adapter;

/** Told when an app's row is ticked or unticked. */
public interface CheckChangeListener {
    /**
     * position is the row's adapter position; checked is the new state of its tick.
     */
    void setItemChecked(int position, boolean checked);
}
