package com.galtanix.model;

import android.content.Context;

import com.cloudtech.ads.core.CTService;

/**
 * The CloudTech ("yeah") ads of the booster. setup starts the SDK with the booster's app id and
 * keeps the slot ids.
 */
public final class CloudTechManager {
    private static CloudTechManager sInstance;
    private final Context mContext;
    private String mAppId;
    private String mNativeSlotId;
    private String mFullScreenSlotId;

    private CloudTechManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static CloudTechManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CloudTechManager(context);
        }
        return sInstance;
    }

    public void setup(String appId, String nativeSlotId, String fullScreenSlotId) {
        mAppId = appId;
        mNativeSlotId = nativeSlotId;
        mFullScreenSlotId = fullScreenSlotId;
        CTService.init(mContext, appId);
    }
}
