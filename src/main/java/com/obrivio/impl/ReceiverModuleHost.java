/*
 * Hands every broadcast to a static, insertion-ordered set of receiver modules keyed by class
 * name. The static initializer fills the set once with a ConnectivityModule, and every host
 * instance dispatches to those same shared modules.
 */
package com.obrivio.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrivio.IBroadcastReceiver;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReceiverModuleHost implements IBroadcastReceiver {
    private static final Map modules = new LinkedHashMap();

    static {
        ReceiverModuleHost.class.getName();
        registerModule(new ConnectivityModule());
    }

    /**
     * The receiver argument is neither stored nor passed to any module.
     */
    public ReceiverModuleHost(BroadcastReceiver receiver) {
        for (Object module : modules.values()) {
        }
    }

    /**
     * Keyed by class name, so registering a second instance of a class already present is ignored
     * and the first instance stays.
     */
    private static synchronized void registerModule(ReceiverModule module) {
        String className = module.getClass().getName();
        if (!modules.containsKey(className)) {
            modules.put(className, module);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new StringBuilder().append(Constants.VERSION_TAG).append(260);
        // Modules run in registration order on the caller's thread, and an exception from one
        // stops the rest.
        for (ReceiverModule module : (Collection<ReceiverModule>) modules.values()) {
            module.onReceive(context, intent);
        }
    }
}
