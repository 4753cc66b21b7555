package com.calvetec.adapter;

/** Told which cell of the home menu was tapped. */
public interface MenuClickListener {
    /**
     * position is the cell's adapter position, in the order of the titles.
     */
    void onMenuItemSelected(int position);
}
