/*
 * Alarm callback that calls the static reorder with the paged view's empty-cell and target-cell
 * arrays, read when the alarm fires rather than when the listener is built.
 */
package com.ol.launcher;

final class ReorderAlarmListener implements OnAlarmListener {

    ReorderAlarmListener(final AppsCustomizePagedView pagedView) {
        this.pagedView = pagedView;
    }

    @Override
    public final void onAlarm() {
        // Debug strings around the swap; their results are discarded.
        new StringBuilder("前空位置:").append(pagedView.mEmptyCell[0]).append(", ").append(pagedView.mEmptyCell[1]);
        AppsCustomizePagedView.reorder(pagedView, pagedView.mEmptyCell, pagedView.mTargetCell);
        new StringBuilder("后空位置:").append(pagedView.mEmptyCell[0]).append(", ").append(pagedView.mEmptyCell[1]);
    }

    final AppsCustomizePagedView pagedView;
}
