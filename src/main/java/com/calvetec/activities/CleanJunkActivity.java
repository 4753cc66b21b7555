package com.calvetec.activities;

import android.app.Activity;

/** The junk cleaner of the battery saver (its issue writes the screen); here only its name. */
public class CleanJunkActivity extends Activity {
}
