/*
 * Hides the news header's spinner icon when its animator is cancelled. The other callbacks come
 * from AnimatorListenerAdapter and do nothing.
 */
package com.welrovan.sidebar.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.welrovan.sidebar.holder.IconTextHolder;

/** Hides the news header's spinner once its rotation is stopped. */
final class LoadingAnimatorListener extends AnimatorListenerAdapter {
    final SidebarAdapter adapter;
    final IconTextHolder holder;

    LoadingAnimatorListener(SidebarAdapter adapter, IconTextHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * Only cancel hides the icon. An animation that ends on its own leaves the icon visible.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        holder.iconView.setVisibility(View.GONE);
    }
}
