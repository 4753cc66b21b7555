/*
 * Links one Service to modules that live for the whole process, with ForegroundServiceModule
 * registered in the static block. The constructor must run before onCreate, because the modules
 * use the service it hands them. Because the map is static, each new host overwrites every
 * module's service field, so the modules act on the service constructed most recently.
 */
package com.obrivio.impl;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.obrivio.IService;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Passes Service callbacks on to a static, process-wide set of modules. Only onCreate calls into
 * the modules, and onDestroy lets go of the service; the other loops do nothing with them.
 */
public class ServiceModuleHost implements IService {
    private static final Map modules = new LinkedHashMap();
    private Service service;

    static {
        registerModule(new ForegroundServiceModule());
    }

    /**
     * Sets the service on every module. ForegroundServiceModule calls startForeground on it during
     * onCreate.
     */
    public ServiceModuleHost(Service service) {
        this.service = service;
        for (ServiceModule module : (Collection<ServiceModule>) modules.values()) {
            module.service = this.service;
        }
    }

    /**
     * A class already registered keeps its first instance, so the map holds at most one module per
     * class.
     */
    private static synchronized void registerModule(ServiceModule module) {
        String className = module.getClass().getName();
        if (!modules.containsKey(className)) {
            modules.put(className, module);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        for (Object module : modules.values()) {
        }
        // A null binder, if returned from Service.onBind, means clients cannot bind.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (Object module : modules.values()) {
        }
    }

    @Override
    public void onCreate() {
        for (ServiceModule module : (Collection<ServiceModule>) modules.values()) {
            module.onServiceCreate();
        }
    }

    @Override
    public void onDestroy() {
        // Drops each module's reference so the static modules no longer hold the destroyed
        // Service.
        for (Object module : modules.values()) {
            ((ServiceModule) module).service = null;
        }
    }

    @Override
    public void onLowMemory() {
        for (Object module : modules.values()) {
        }
    }

    @Override
    public void onRebind(Intent intent) {
        for (Object module : modules.values()) {
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        for (Object module : modules.values()) {
        }
    }

    @Override
    public Integer onStartCommand(Intent intent, int flags, int startId) {
        for (Object module : modules.values()) {
        }
        // Returns null rather than a start-mode constant; the caller has to handle it.
        return null;
    }

    @Override
    public Boolean onUnbind(Intent intent) {
        // Null is returned without consulting any module.
        return null;
    }
}
