package com.calvetec.stats;

import android.content.SharedPreferences;

/** Records which power mode is selected. */
public final class ModeStats {
    private ModeStats() {
    }

    public static void save(SharedPreferences.Editor editor, int modeId) {
        // commit writes synchronously, so the choice is stored when this returns.
        editor.putInt("selected_mode_id", modeId).commit();
    }
}
