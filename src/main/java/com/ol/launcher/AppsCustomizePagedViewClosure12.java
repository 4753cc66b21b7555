package com.ol.launcher;

/**
 * Alarm callback that finishes a drag leaving the drawer once the alarm fires.
 */
final class AppsCustomizePagedViewClosure12 implements OnAlarmListener {

    AppsCustomizePagedViewClosure12(final AppsCustomizePagedView object) {
        pagedView = object;
    }

    @Override
    public final void onAlarm() {
        pagedView.completeDragExit();
    }

    final AppsCustomizePagedView pagedView;
}
