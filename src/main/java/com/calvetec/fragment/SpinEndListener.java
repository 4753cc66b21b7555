package com.calvetec.fragment;

import android.animation.Animator;
import android.os.Bundle;

/**
 * Listener for the cooler's spin animation; only the end event does work, opening a
 * ResultFragment in the owning CoolFragment.
 */
final class SpinEndListener implements Animator.AnimatorListener {
    final CoolFragment owner;

    SpinEndListener(CoolFragment fragment) {
        this.owner = fragment;
    }
    public final void onAnimationCancel(Animator animator){

    }
    /**
     * Animator also calls onAnimationEnd after a cancel, so a cancelled spin still opens the
     * result screen.
     */
    public final void onAnimationEnd(Animator animator){
        ResultFragment resultFragment = new ResultFragment();
        Bundle bundle = new Bundle();
        // The result screen's only argument is "cooler" set to "Cooler".
        bundle.putString("cooler", "Cooler");
        resultFragment.setArguments(bundle);
        CoolFragment.showFragment(this.owner, resultFragment);
    }
    public final void onAnimationRepeat(Animator animator){

    }
    public final void onAnimationStart(Animator animator){

    }
}
