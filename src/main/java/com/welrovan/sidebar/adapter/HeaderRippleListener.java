/*
 * Opens SiderBarConfigActivity once the ripple animation completes. The class is not final, and
 * both settings footer listeners extend it unchanged, so all three open the same screen.
 */
package com.welrovan.sidebar.adapter;

import android.content.Intent;

import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.view.RippleCompleteListener;

/** The top row opens the sidebar settings. */
class HeaderRippleListener implements RippleCompleteListener {
    final SidebarAdapter adapter;

    HeaderRippleListener(SidebarAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onRippleComplete() {
        // NEW_TASK lets the start work from a non-Activity context.
        adapter.context.startActivity(new Intent(adapter.context, SiderBarConfigActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
