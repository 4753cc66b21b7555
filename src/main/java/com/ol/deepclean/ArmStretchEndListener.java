/*
 * Turns the guide's switch on when the hand animation ends, so the switch flips once the hand has
 * reached it.
 */
package com.ol.deepclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** End of the hand's move to the switch: the switch flips on. */
final class ArmStretchEndListener extends AnimatorListenerAdapter {
    final AccessibilityGuide guide;
    final DisplayMetrics dm;
    final Resources res;

    ArmStretchEndListener(AccessibilityGuide guide, DisplayMetrics dm, Resources res) {
        this.guide = guide;
        this.dm = dm;
        this.res = res;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // onAnimationEnd also fires after a cancel, so a cancelled move flips the switch as well.
        guide.guideSwitch.setSwitchOn(true);
    }
}
