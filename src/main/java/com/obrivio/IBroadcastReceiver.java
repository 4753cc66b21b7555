package com.obrivio;

import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts a module host receives from its host receiver.
 */
public interface IBroadcastReceiver {
    /**
     * Runs inside the host's onReceive on the main thread, so it must return quickly.
     */
    void onReceive(Context context, Intent intent);
}
