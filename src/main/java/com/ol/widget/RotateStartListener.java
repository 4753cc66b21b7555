/*
 * Runs when the fan's grow-in animation ends and starts the spin when a spin animator exists.
 * Without one it ends the cleanup at once: it recomputes the arc, compares it with lastProgress,
 * reports the freed megabytes in resultView or ClearAdDialogActivity, and clears isCleaning.
 */
package com.ol.widget;

import android.animation.Animator;
import android.content.Intent;
import android.view.View;

import com.welrovan.ol.R;

final class RotateStartListener implements Animator.AnimatorListener {
    final ClearViewIconCircle circle;

    RotateStartListener(ClearViewIconCircle circle) {
        this.circle = circle;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (circle.rotateAnimator != null) {
            circle.rotateAnimator.start();
        } else {
            if (circle.loadingCircle != null) {
                // The arc is refreshed before the difference is taken, so the message reflects
                // memory after the cleanup.
                circle.progress = circle.calculateProgress();
                circle.loadingCircle.setSweepAngle(circle.progress);
            }

            // Positive when usage dropped since CleanupTask stored the arc in lastProgress.
            float sweepAngle = circle.lastProgress - circle.progress;
            circle.lastProgress = circle.progress;

            Intent intent = new Intent();
            intent.putExtra("sweepAngle", circle.progress);

            // 把byte转化为M
            int releasedMemoryMb = (int) ((long) ((sweepAngle / 360) * circle.totalMemory) >> 20);
            String msg;
            if (sweepAngle >= 1F && releasedMemoryMb > 0) {
                msg = circle.getContext().getString(R.string.cleaner_widget_toast_have_release, releasedMemoryMb);
            } else {
                msg = circle.getResources().getString(
                        R.string.cleaner_widget_toast_have_nothing_to_release);
            }
            intent.putExtra("message", msg);

            // The flag matters only on the ClearAdDialogActivity path; in result mode the intent
            // is built but never used.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (circle.resultMode) {
                if (circle.resultView != null) {
                    circle.resultView.setText(msg);
                }
            } else {
                ClearAdDialogActivity.show(circle.getContext(), intent);
            }

            circle.isCleaning = false;
            circle.fanView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
