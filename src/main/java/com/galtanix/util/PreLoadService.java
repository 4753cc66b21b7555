package com.galtanix.util;

import android.content.Context;

/**
 * Called by AppStateReceiver when an app that came from one of the launcher's ads has been
 * installed, with the new-install offer tags. Loading an offer's tracked click link only after
 * the app is already installed would claim the install for a click the user never made, so no
 * request is sent here.
 */
public final class PreLoadService {

    private PreLoadService() {
    }

    /**
     * The arguments are never used, so callers may go on calling this with no request sent.
     */
    public static void preload(Context context, String pkg, String yeahTag, String mobiTag) {
    }
}
