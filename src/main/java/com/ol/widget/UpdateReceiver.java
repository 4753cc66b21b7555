/*
 * Passes the boost update broadcast to the circle it was built with, calling saveProgress on each
 * receipt whatever the intent carries.
 */
package com.ol.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ACTION_KK_BOOST_CLEAR_UPDATA: the memory arc is measured again.
 */
final class UpdateReceiver extends BroadcastReceiver {
    final ClearViewIconCircle circle;

    UpdateReceiver(ClearViewIconCircle circle) {
        this.circle = circle;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        circle.saveProgress();
    }
}
