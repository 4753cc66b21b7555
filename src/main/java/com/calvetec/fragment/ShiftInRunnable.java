package com.calvetec.fragment;

import com.calvetec.battery.Dimens;

/**
 * One step of the grow animation, rescheduled every 5 ms while growStep is between 1 and 10.
 */
final class ShiftInRunnable implements Runnable {

    final BatteryFragment outer;

    ShiftInRunnable(BatteryFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public final void run() {
        if (outer.growStep <= 10 && outer.growStep > 0) {
            // Linear interpolation from the target values toward the icon values by
            // growStep/growSteps. For example, with target 0, icon 100 and growSteps 10, step 3
            // gives 30.
            outer.applyLayoutSizes(
                   outer. targetWidth
                            + (outer.growStep
                                    * (outer.iconWidth - outer.targetWidth) / outer.growSteps),
                    outer.targetHeight
                            + (outer.growStep
                                    * (outer.iconHeight - outer.targetHeight) / outer.growSteps),
                    outer.targetTextSize
                            + (outer.growStep
                            * (outer.textSize - outer.targetTextSize) / outer.growSteps), outer.targetMargin
                            + (outer.growStep
                                    * (outer.collapsedMargin - outer.targetMargin) / outer.growSteps));
            outer.batteryIcon.postDelayed(new ShiftInRunnable(outer), 5L);
            // The counter is incremented after posting; because the post is delayed, the next run
            // still sees the new value.
            outer.growStep += 1;
        } else {
            // Once the steps are done, the expanded sizes become the new targets and the drag
            // offsets are reset for the expanded state.
            outer.targetWidth = outer.iconWidth;
            outer.targetHeight = outer.iconHeight;
            outer.targetMargin = (int) outer.getResources().getDimension(
                    Dimens.expandedMargin);
            outer.targetTextSize = outer.textSize;
            outer.dragDelta = outer.iconHeight;
            outer.dragStartDelta = 0f;
        }
    }
}
