package com.obrivio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrivio.impl.ReceiverModuleHost;

/**
 * The SDK's manifest receiver: hands each broadcast on to the receiver modules.
 */
public class ObriVioBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A new host for each broadcast, so the host keeps nothing between broadcasts.
        new ReceiverModuleHost(this).onReceive(context, intent);
    }
}
