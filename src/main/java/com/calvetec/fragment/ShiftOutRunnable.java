package com.calvetec.fragment;

/**
 * One step of the shrink animation, rescheduled every 5 ms while shrinkStep is between 1 and 10.
 */
final class ShiftOutRunnable implements Runnable {

    final BatteryFragment outer;

    ShiftOutRunnable(BatteryFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public final void run() {
        if (outer.shrinkStep > 0 && outer.shrinkStep <= 10) {
            // Each step removes shrinkStep/shrinkSteps of every target value. For example, width
            // 100 with shrinkSteps 10 gives 70 at step 3.
            outer.applyLayoutSizes(outer.targetWidth - (outer.shrinkStep) * outer.targetWidth
                            / outer.shrinkSteps,
                    outer.targetHeight - (outer.shrinkStep) * outer.targetHeight
                            / outer.shrinkSteps, outer.targetTextSize - (outer.shrinkStep)
                    * outer.targetTextSize / outer.shrinkSteps, (int) (outer.targetMargin - (outer.shrinkStep)
                    * outer.targetMargin / outer.shrinkSteps));
            outer.batteryIcon.postDelayed(new ShiftOutRunnable(outer), 5L);
            outer.shrinkStep += 1;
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
