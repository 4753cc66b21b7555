package com.cloudtech.ads.core;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the CloudTech ("yeah") ad SDK's entry point, which is not served. init keeps the
 * slot id the app starts it with; no ad is ever served.
 */
public final class CTService {
    private static String sSlotId;
    private static MultiAdsEventListener sAdsEventListener;

    private CTService() {
    }

    public static void init(Context context, String slotId) {
        sSlotId = slotId;
        Log.i("CTService", "init " + slotId);
    }

    /** Native ads of the slot: none is served here. */
    public static List<CTAdvanceNative> getAdvanceNatives(Context context, String slotId, int count) {
        Log.i("CTService", "native ads asked for " + slotId + ": none served");
        return new ArrayList<CTAdvanceNative>();
    }

    /** The listener told of clicks on all ads, in place of the one before. */
    public static void setAdsEventListener(MultiAdsEventListener listener) {
        sAdsEventListener = listener;
    }

    static MultiAdsEventListener getAdsEventListener() {
        return sAdsEventListener;
    }
}
