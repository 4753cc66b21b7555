/*
 * Forwards a click on any view it is attached to into the card's startCleanup, ignoring which view
 * was clicked.
 */
package com.welrovan.sidebar.view;

import android.view.View;

/** The cleanup card's button frees RAM. */
final class CleanupClickListener implements View.OnClickListener {
    private final CleanupToolView view;

    CleanupClickListener(CleanupToolView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.startCleanup();
    }
}
