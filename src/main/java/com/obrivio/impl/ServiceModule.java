package com.obrivio.impl;

import android.app.Service;

/**
 * One unit of work run by ServiceModuleHost; the host sets the service it runs in.
 */
public abstract class ServiceModule {
    /**
     * Package-private, so only this package sets it. It stays null until the host assigns it.
     */
    Service service;

    /**
     * Does nothing by default; subclasses override to run at service creation.
     */
    public void onServiceCreate() {
    }
}
