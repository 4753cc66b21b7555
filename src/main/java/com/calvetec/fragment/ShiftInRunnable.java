package com.calvetec.fragment;

import com.calvetec.battery.Dimens;

/**
 * One step of the grow animation, rescheduled every 5 ms while animState is between 1 and 10.
 */
final class ShiftInRunnable implements Runnable {

    final BatteryFragment outer;

    ShiftInRunnable(BatteryFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public final void run() {
        if (outer.animState <= 10 && outer.animState > 0) {
            // Linear interpolation from the target values toward the icon values by
            // animState/pageSize. For example, with target 0, icon 100 and pageSize 10, step 3
            // gives 30.
            outer.applyLayoutSizes(
                   outer. targetWidth
                            + (outer.animState
                                    * (outer.iconWidth - outer.targetWidth) / outer.pageSize),
                    outer.targetHeight
                            + (outer.animState
                                    * (outer.iconHeight - outer.targetHeight) / outer.pageSize),
                    outer.targetTextSize
                            + (outer.animState
                            * (outer.textSize - outer.targetTextSize) / outer.pageSize), outer.targetMargin
                            + (outer.animState
                                    * (outer.collapsedMargin - outer.targetMargin) / outer.pageSize));
            outer.batteryIcon.postDelayed(new ShiftInRunnable(outer), 5L);
            // The counter is incremented after posting; because the post is delayed, the next run
            // still sees the new value.
            outer.animState += 1;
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
