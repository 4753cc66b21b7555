package com.ol.launcher;

import android.app.Activity;

/**
 * The launcher's home screen. Only what start-up needs is here.
 */
public class Launcher extends Activity {
    /** Set at start-up: the screen diagonal is 4 inches or less. */
    public static boolean isSmallPhone = false;
}
