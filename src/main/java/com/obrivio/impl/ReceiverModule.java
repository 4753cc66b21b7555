package com.obrivio.impl;

import android.content.Context;
import android.content.Intent;

/**
 * One unit of work run by ReceiverModuleHost for each broadcast.
 */
public abstract class ReceiverModule {
    public abstract void onReceive(Context context, Intent intent);
}
