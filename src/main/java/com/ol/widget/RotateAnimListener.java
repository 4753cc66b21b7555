/*
 * Runs around the fan's spin, swapping in a blurred fan image while it spins and the plain image
 * when it is done. On end it starts the hide animation when one exists; otherwise it builds and
 * shows the result message itself. In both cases it then recomputes the arc, and because that
 * happens right after hideAnimator.start(), HideAnimListener reads the new progress.
 */
package com.ol.widget;

import android.animation.Animator;
import android.content.Intent;
import android.view.View;

import com.welrovan.ol.R;

final class RotateAnimListener implements Animator.AnimatorListener {
    final ClearViewIconCircle circle;

    RotateAnimListener(ClearViewIconCircle circle) {
        this.circle = circle;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        circle.fanView.setBackgroundResource(R.drawable.clear_fan);
        if (circle.hideAnimator != null) {
            circle.hideAnimator.start();
        } else {
            float sweepAngle = circle.lastProgress - circle.progress;
            circle.lastProgress = circle.progress;

            Intent intent = new Intent();
            intent.putExtra("sweepAngle", circle.progress);

            // 把byte转化为M
            int releasedMemoryMb = (int) ((long) ((sweepAngle / 360) * circle.totalMemory) >> 20);
            String msg;
            // A negative difference, where usage rose, gives the nothing-released message.
            if (sweepAngle >= 1F && releasedMemoryMb > 0) {
                msg = circle.getContext().getString(R.string.cleaner_widget_toast_have_release, releasedMemoryMb);
            } else {
                msg = circle.getResources().getString(
                        R.string.cleaner_widget_toast_have_nothing_to_release);
            }
            intent.putExtra("message", msg);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (circle.resultMode) {
                if (circle.resultView != null) {
                    circle.resultView.setText(msg);
                }
            } else {
                ClearAdDialogActivity.show(circle.getContext(), intent);
            }

            // Clearing isCleaning lets the next tap start a new cleanup.
            circle.isCleaning = false;
            circle.fanView.setVisibility(View.GONE);
        }

        if (circle.loadingCircle != null) {
            circle.progress = circle.calculateProgress();
            circle.loadingCircle.setSweepAngle(circle.progress);
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        circle.fanView.setBackgroundResource(R.drawable.clear_fan_blurry);
    }
}
