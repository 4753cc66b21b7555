package com.galtanix.helper;

import android.content.Context;
import android.content.Intent;

import com.galtanix.core.ChargingUtils;

/** Keeps the last read charging state; the sidebar reads it again each time it opens. */
public final class ChargingHelper {
    /**
     * Package-private and written only by refresh. It is false until refresh first runs.
     */
    static boolean charging;

    private ChargingHelper() {
    }

    public static void refresh(Context context) {
        Intent status = ChargingUtils.getBatteryStatus(context);
        charging = status != null && ChargingUtils.isCharging(status);
    }
}
