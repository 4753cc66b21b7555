package com.ol.launcher;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Makes the launcher's animators.
 */
public final class LauncherAnimUtils {
	/**
	 * Static helpers only; never instantiated.
	 */
	private LauncherAnimUtils() {
	}

	public static AnimatorSet createAnimatorSet() {
		return new AnimatorSet();
	}

	/** Animates the float property of the view to the values. */
	public static ValueAnimator ofFloat(View target, String propertyName, float... values) {
		ObjectAnimator anim = new ObjectAnimator();
		anim.setTarget(target);
		anim.setPropertyName(propertyName);
		anim.setFloatValues(values);
		return anim;
	}
}
