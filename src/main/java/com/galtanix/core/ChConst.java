package com.galtanix.core;

/**
 * Intent extras of the charging screen.
 */
public final class ChConst {
    /**
     * Holds LAUNCHER_MODE_NORMAL or LAUNCHER_MODE_DIY_CHARGING. ChargingLauncher.start sends
     * NORMAL.
     */
    public static final String KEY_LAUNCHER_MODE = "launcher_mode";
    public static final String KEY_VIEW_WID = "view_wid";
    public static final String KEY_VIEW_ID = "view_id";
    /** Mode in which the charging screen opens by itself. */
    public static final int LAUNCHER_MODE_NORMAL = 0;
    /** Mode of the DIY charging screen, opened when charging starts. */
    public static final int LAUNCHER_MODE_DIY_CHARGING = 1;
    /** The charger view of the DIY charging screen. */
    public static final int VAL_KEY_CHARGER_VIEW_DIY_CAHRGE = 1;

    private ChConst() {
    }
}
