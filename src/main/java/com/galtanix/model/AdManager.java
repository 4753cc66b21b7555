package com.galtanix.model;

import android.content.Context;

/**
 * Bridge to the Bat ad SDK. Only init is here, and it only keeps its arguments: the SDK is started
 * elsewhere.
 */
public final class AdManager {
    static String sActivateKey;
    static String sPlacementId1;
    static String sPlacementId2;
    static String sChannel;

    private AdManager() {
    }

    public static void init(Context context, String activateKey, String placementId1,
                            String placementId2, String channel) {
        sActivateKey = activateKey;
        sPlacementId1 = placementId1;
        sPlacementId2 = placementId2;
        sChannel = channel;
    }
}
