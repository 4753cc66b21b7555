/*
 * Hides the toast guide's tip when its close button is tapped.
 */
package com.ol.deepclean;

import android.view.View;

/** The tip's close button. */
final class CloseTipClickListener implements View.OnClickListener {
    final ToastAccessibilityGuide guide;

    CloseTipClickListener(ToastAccessibilityGuide guide) {
        this.guide = guide;
    }

    @Override
    public void onClick(View v) {
        guide.hideTip();
    }
}
