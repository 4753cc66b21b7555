package com.calvetec.fragment;

/**
 * One step of the shrink animation, rescheduled every 5 ms while pendingScale is between 1 and 10.
 */
final class ShiftOutRunnable implements Runnable {

    final BatteryFragment outer;

    ShiftOutRunnable(BatteryFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public final void run() {
        if (outer.pendingScale > 0 && outer.pendingScale <= 10) {
            // Each step removes pendingScale/totalSteps of every target value. For example, width
            // 100 with totalSteps 10 gives 70 at step 3.
            outer.applyLayoutSizes(outer.targetWidth - (outer.pendingScale) * outer.targetWidth
                            / outer.totalSteps,
                    outer.targetHeight - (outer.pendingScale) * outer.targetHeight
                            / outer.totalSteps, outer.targetTextSize - (outer.pendingScale)
                    * outer.targetTextSize / outer.totalSteps, (int) (outer.targetMargin - (outer.pendingScale)
                    * outer.targetMargin / outer.totalSteps));
            outer.batteryIcon.postDelayed(new ShiftOutRunnable(outer), 5L);
            outer.pendingScale += 1;
        } else {
            // Once the steps are done, the targets are zeroed, making the collapsed state the
            // baseline, and the drag offsets are swapped.
            outer.targetWidth = 0;
            outer.targetHeight = 0;
            outer.targetMargin = 0;
            outer.targetTextSize = 0;
            outer.dragStartDelta = outer.iconHeight;
            outer.dragDelta = 0f;
        }
    }
}
