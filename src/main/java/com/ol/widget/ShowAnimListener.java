/*
 * Listens to the loading circle's animator and sets up the fan animation chain. On its first start
 * it builds three animators kept on the widget: a 300 ms grow and fade-in, a spin, and a 300 ms
 * shrink and fade-out, each wired so its end listener starts the next. On end it shows the fan and
 * starts the grow-in; if that animator is missing, it finishes the cleanup in place instead,
 * recomputing the arc and reporting the freed memory.
 */
package com.ol.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.welrovan.ol.R;

final class ShowAnimListener implements Animator.AnimatorListener {
    final ClearViewIconCircle circle;

    ShowAnimListener(ClearViewIconCircle circle) {
        this.circle = circle;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The fan must be visible before the grow-in starts, or the scale and alpha animation
        // would run on a hidden view.
        if (circle.showAnimator != null) {
            circle.fanView.setVisibility(View.VISIBLE);
            circle.showAnimator.start();
        } else {
            if (circle.loadingCircle != null) {
                circle.progress = circle.calculateProgress();
                circle.loadingCircle.setSweepAngle(circle.progress);
            }

            // Positive when usage dropped since CleanupTask stored the arc in lastProgress.
            float sweepAngle = circle.lastProgress - circle.progress;
            circle.lastProgress = circle.progress;

            Intent intent = new Intent();
            intent.putExtra("sweepAngle", circle.progress);

            // Degrees become bytes, then bytes become MB: 36 degrees of 4 GiB gives 429496729
            // bytes, and >> 20 gives 409 MB. The bytes stay a long, so more than 2 GiB fits.
            int releasedMemoryMb = (int) ((long) ((sweepAngle / 360) * circle.totalMemory) >> 20);
            String msg;
            // Half a degree, or a fraction that gives under 1 MB, still shows the nothing-released
            // message.
            if (sweepAngle >= 1F && releasedMemoryMb > 0) {
                msg = circle.getContext().getString(R.string.cleaner_widget_toast_have_release, releasedMemoryMb);
            } else {
                msg = circle.getResources().getString(
                        R.string.cleaner_widget_toast_have_nothing_to_release);
            }
            intent.putExtra("message", msg);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // In result mode the message replaces the text of resultView and no dialog opens.
            if (circle.resultMode) {
                if (circle.resultView != null) {
                    circle.resultView.setText(msg);
                }
            } else {
                ClearAdDialogActivity.show(circle.getContext(), intent);
            }

            // Clearing isCleaning here lets FanClickListener accept the next tap.
            circle.isCleaning = false;
            circle.fanView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // Each animator is built once and kept on the widget, so later cleanups reuse it along
        // with its listener.
        if (circle.showAnimator == null) {
            ObjectAnimator fanScaleX = ObjectAnimator.ofFloat(circle.fanView,
                    View.SCALE_X, 0F, 1F);
            fanScaleX.setDuration(300);
            ObjectAnimator fanScaleY = ObjectAnimator.ofFloat(circle.fanView,
                    View.SCALE_Y, 0F, 1F);
            fanScaleY.setDuration(300);
            ObjectAnimator fanAlpha = ObjectAnimator.ofFloat(circle.fanView, View.ALPHA,
                    0.1F, 1F);
            fanAlpha.setDuration(300);
            circle.showAnimator = new AnimatorSet();
            circle.showAnimator.play(fanScaleX).with(fanScaleY).with(fanAlpha);

            circle.showAnimator.addListener(new RotateStartListener(circle));
        }

        if (circle.rotateAnimator == null) {
            // Rotation goes from 0 to 360 and back to 0, and a repeat count of 2 plays it three
            // times in all; no duration is set, so the animator's default applies.
            circle.rotateAnimator = ObjectAnimator.ofFloat(circle.fanView, View.ROTATION,
                    0, 360, 0);
            circle.rotateAnimator.setRepeatCount(2);
            circle.rotateAnimator.setInterpolator(new LinearInterpolator());

            circle.rotateAnimator.addListener(new RotateAnimListener(circle));
        }

        // The fade-out reverses the fade-in, ending at scale 0 and alpha 0, and its listener
        // delivers the result.
        if (circle.hideAnimator == null) {
            ObjectAnimator fanScaleX = ObjectAnimator.ofFloat(circle.fanView,
                    View.SCALE_X, 1, 0);
            fanScaleX.setDuration(300);
            ObjectAnimator fanScaleY = ObjectAnimator.ofFloat(circle.fanView,
                    View.SCALE_Y, 1, 0);
            fanScaleY.setDuration(300);
            ObjectAnimator fanAlpha = ObjectAnimator.ofFloat(circle.fanView, View.ALPHA,
                    1, 0);
            fanAlpha.setDuration(300);

            circle.hideAnimator = new AnimatorSet();
            circle.hideAnimator.play(fanScaleX).with(fanScaleY).with(fanAlpha);
            circle.hideAnimator.addListener(new HideAnimListener(circle));
        }
    }
}
