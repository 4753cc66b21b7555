/*
 * Applying a theme package only records its name through SettingData; nothing here checks or
 * reloads the package.
 */
package com.ol.launcher.theme.store;

import android.content.Context;

import com.ol.launcher.setting.data.SettingData;

/** Makes a theme package the launcher's theme. */
final class ThemeHelperManager {

    private ThemeHelperManager() {
    }

    static void applyThemePackage(Context context, String packageName) {
        SettingData.setThemePackageName(context, packageName);
    }
}
