package com.ol.launcher.theme.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Screens of the system the store opens. */
final class StartActivityUtils {

    private StartActivityUtils() {
    }

    /** The system's uninstall screen for the package. */
    static void UninstallPackage(Context context, String packageName) {
        // ACTION_DELETE takes the package from a "package:" URI and asks the user before removing
        // it.
        ThemeUtils.start(context, new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
    }
}
