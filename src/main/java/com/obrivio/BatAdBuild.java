package com.obrivio;

import android.content.Context;

/**
 * One load request: placement, creatives, count and the listener that gets a missing-placement
 * error.
 */
public class BatAdBuild {
    /**
     * Told when a click starts resolving its target.
     */
    public interface ClickListener {
        void onAnalysisStart();
    }

    private final Context context;
    public String mPlacementId;
    public String mCreatives;
    public int mAdsNum;
    /**
     * NATIVE is the only type, so every build carries its value unless the field is changed.
     */
    public int mType = BatAdType.NATIVE.getType();
    public String mChannel;
    public int mDownloadType;
    public BatAdListener mAdListener;
    /**
     * Public fields with no checks. Unset ones stay null or 0.
     */
    public ClickListener mClickUrl;

    public BatAdBuild(Context context, String placementId) {
        this.context = context;
        this.mPlacementId = placementId;
    }

    public Context getContext() {
        return context;
    }
}
