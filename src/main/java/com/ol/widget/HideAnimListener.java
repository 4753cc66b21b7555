/*
 * Runs when the fan's hide animation ends, the last step of the cleanup chain. It compares the arc
 * before and after the cleanup, turns the drop into megabytes and shows the message, then clears
 * isCleaning and hides the fan.
 */
package com.ol.widget;

import android.animation.Animator;
import android.content.Intent;
import android.view.View;

import com.welrovan.ol.R;

final class HideAnimListener implements Animator.AnimatorListener {
	final ClearViewIconCircle circle;

	HideAnimListener(ClearViewIconCircle circle) {
		this.circle = circle;
	}

	@Override
	public final void onAnimationCancel(Animator animator) {
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		// progress here is the value RotateAnimListener recomputed after starting this animation,
		// so a drop from 180 to 90 degrees gives 90.
		float sweepAngle = circle.lastProgress - circle.progress;
		circle.lastProgress = circle.progress;

		Intent intent = new Intent();
		intent.putExtra("sweepAngle", circle.progress);

		int releasedMemoryMb = (int) ((long) ((sweepAngle / 360) * circle.totalMemory) >> 20);
		String msg;
        // A drop under one degree, or under 1 MB, counts as nothing released.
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

		circle.isCleaning = false;
		circle.fanView.setVisibility(View.GONE);

	}

	@Override
	public final void onAnimationRepeat(Animator animator) {
	}

	@Override
	public final void onAnimationStart(Animator animator) {
	}
}
