package com.kk.liblauncher.swipesearch.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The overlay's content, which fades out when the overlay hides.
 */
public class WipeRevealFrameLayout extends FrameLayout {
   public WipeRevealFrameLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   /** Hides the content, in 200 ms when animated, and tells the listener at the end. */
   public void hideLayout(boolean animate, Animator.AnimatorListener listener) {
      // The fade starts from the current alpha, so a hide started mid-fade does not jump.
      ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", getAlpha(), 0f);
      // With animate false the animator still runs, with a duration of 0, so the listener's end
      // callback comes either way.
      animator.setDuration(animate ? 200 : 0);
      animator.addListener(listener);
      animator.start();
   }
}
