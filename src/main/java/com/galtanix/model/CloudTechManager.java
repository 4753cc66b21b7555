package com.galtanix.model;

import android.content.Context;

import com.cloudtech.ads.core.CTAdvanceNative;
import com.cloudtech.ads.core.CTService;
import com.cloudtech.ads.core.MultiAdsEventListener;

import java.util.ArrayList;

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
    private final ArrayList<CTAdvanceNative> mAds = new ArrayList<CTAdvanceNative>();

    private CloudTechManager(Context context) {
        // The application context, so the singleton keeps no activity.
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
        // Slot ids are stored before the SDK starts, so getAds can use them.
        CTService.init(mContext, appId);
    }

    /** The native ads the SDK holds for the native slot; asks it for more when it has none. */
    public ArrayList<CTAdvanceNative> getAds() {
        // The returned list is shared and reused. It asks for 2 ads only when the list is empty
        // and a native slot is set.
        if (mAds.isEmpty() && mNativeSlotId != null) {
            mAds.addAll(CTService.getAdvanceNatives(mContext, mNativeSlotId, 2));
        }
        return mAds;
    }

    /** Clicks on the ads go to this listener, in place of the one before. */
    public void setAdsEventListener(MultiAdsEventListener listener) {
        // The SDK keeps a single listener, and a new one replaces the old.
        CTService.setAdsEventListener(listener);
    }
}
