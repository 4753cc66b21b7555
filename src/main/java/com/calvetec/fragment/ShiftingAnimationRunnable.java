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
        fragment.shiftCount += 500;
        if (fragment.shiftCount > 10000) {
            fragment.shiftCount = 0;
            fragment.pendingCount++;
        }
        if (fragment.pendingCount >= 3) {
            fragment.isShifting = false;
            fragment.shiftingView.setVisibility(View.GONE);
            return;
        }
        fragment.shiftingDrawable.setLevel(fragment.shiftCount);
        fragment.shiftingView.postDelayed(this, 20);
    }
}
