/*
 * Reposts itself every 20 ms, raising shiftLevel by 500; going past 10000 resets it to zero and
 * counts one sweep.
 */
package com.calvetec.fragment;

import android.view.View;

/** Sweeps the shifting light across the battery three times, then hides it. */
final class ShiftingAnimationRunnable implements Runnable {
    final HomeFragment fragment;

    ShiftingAnimationRunnable(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.isShifting = true;
        fragment.shiftLevel += 500;
        // 10000 is still drawn and the next step, 10500, ends the sweep, so after the first sweep
        // each one draws 21 frames, from 0 to 10000.
        if (fragment.shiftLevel > 10000) {
            fragment.shiftLevel = 0;
            fragment.sweepCount++;
        }
        if (fragment.sweepCount >= 3) {
            fragment.isShifting = false;
            fragment.shiftingView.setVisibility(View.GONE);
            return;
        }
        fragment.shiftingDrawable.setLevel(fragment.shiftLevel);
        fragment.shiftingView.postDelayed(this, 20);
    }
}
