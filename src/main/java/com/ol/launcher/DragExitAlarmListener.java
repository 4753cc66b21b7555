/*
 * Alarm callback that completes the drag exit on the paged view it was built with.
 */
package com.ol.launcher;

final class DragExitAlarmListener implements OnAlarmListener {

    DragExitAlarmListener(final AppsCustomizePagedView pagedView) {
        this.pagedView = pagedView;
    }

    @Override
    public final void onAlarm() {
        pagedView.completeDragExit();
    }

    final AppsCustomizePagedView pagedView;
}
