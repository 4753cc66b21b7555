package com.obrivio.impl;

import com.obrivio.impl.model.AdPlan;
import com.obrivio.impl.request.PlanLoadTask;

/**
 * Receives a load task's plan for its loader. Also tells the config request which runtime runs
 * the app.
 */
public final class RuntimeInfo implements PlanLoadTask.Callback {
    private final NativeAdLoader loader;

    public RuntimeInfo(NativeAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onLoaded(AdPlan plan) {
        NativeAdLoader.handleLoadTaskResponse(loader, plan, loader.adBuild);
    }

    /**
     * The major version of the VM: 1 for Dalvik, 2 for ART; 0 when it cannot be read.
     */
    public static int getRuntimeCode() {
        // Any parse failure gives 0. "2.1.0" gives 2, "1" with no dot gives 1, and "" gives 0. A
        // missing property reads as "0".
        try {
            String version = System.getProperty("java.vm.version", "0");
            return Integer.parseInt(version.substring(0, version.indexOf('.') < 0 ? version.length() : version.indexOf('.')));
        } catch (Exception e) {
            return 0;
        }
    }
}
