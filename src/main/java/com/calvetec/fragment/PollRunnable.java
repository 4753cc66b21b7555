/*
 * Runs on the main thread and reposts itself every 30 ms, adding loadStep to loadCount and
 * wrapping at 10250, until the fragment detaches or its content is visible.
 */
package com.calvetec.fragment;

import android.view.View;

/** Fills the cooler's gauge over and over while the apps are being found. */
final class PollRunnable implements Runnable {
    final CoolFragment fragment;

    PollRunnable(CoolFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.started) {
            fragment.started = true;
            fragment.loadStep = 250;
        }
        if (!fragment.isAdded() || fragment.contentLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        // With a step of 250, 10000 + 250 wraps to 0, so the gauge fills and restarts.
        fragment.loadCount = (fragment.loadCount + fragment.loadStep) % 10250;
        fragment.gaugeDrawable.setLevel(fragment.loadCount);
        fragment.gaugeView.postDelayed(this, 30);
    }
}
