package com.cloudtech.ads.core;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the CloudTech ("yeah") ad SDK's entry point, which is not served. init keeps the
 * slot id the app starts it with; no ad is ever served.
 */
public final class CTService {
    private static String sSlotId;

    private CTService() {
    }

    public static void init(Context context, String slotId) {
        sSlotId = slotId;
        Log.i("CTService", "init " + slotId);
    }
}
