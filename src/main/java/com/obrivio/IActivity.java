/*
 * Callbacks a delegate implements so that a host Activity can forward its lifecycle, input, menu,
 * panel and dialog events to it. Void methods only notify the delegate. Methods with a result let
 * the delegate answer in place of the host. ObriVioActivity.onKeyDown follows the same pattern: it
 * returns a non-null Boolean as it is and otherwise calls super.
 */
package com.obrivio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Activity callbacks a delegate receives from its host activity. A null Object or Boolean result
 * means the delegate gives no answer and the host calls its own super method.
 */
public interface IActivity {
    /**
     * Gives the delegate the Activity it serves, for any calls it must make back on the host.
     */
    void setActivity(Activity activity);
    void onPostCreate(Bundle savedInstanceState);
    void onRestoreInstanceState(Bundle savedInstanceState);
    void onSaveInstanceState(Bundle outState);
    void onStart();
    void onRestart();
    void onResume();
    void onPostResume();
    void onDestroy();
    void onPause();
    void onStop();
    void onLowMemory();
    void onConfigurationChanged(Configuration newConfig);
    /**
     * A non-null object returned here is kept across a configuration change, and the recreated
     * activity gets it from getLastNonConfigurationInstance.
     */
    Object onRetainNonConfigurationInstance();
    void onNewIntent(Intent intent);
    /**
     * The boxed Boolean lets the delegate return null, so a host must check for null before
     * unboxing: auto-unboxing null throws NullPointerException.
     */
    Boolean onTouchEvent(MotionEvent event);
    void onUserInteraction();
    void onAttachedToWindow();
    void onDetachedFromWindow();
    void onContentChanged();
    void onTitleChanged(CharSequence title, int color);
    void onChildTitleChanged(Activity childActivity, CharSequence title);
    CharSequence onCreateDescription();
    /**
     * Returning null lets the layout inflater fall back to its own view creation, which is also
     * Activity's default.
     */
    View onCreateView(String name, Context context, AttributeSet attrs);
    Boolean onSearchRequested();
    Boolean onKeyLongPress(int keyCode, KeyEvent event);
    Boolean onKeyDown(int keyCode, KeyEvent event);
    Boolean onKeyUp(int keyCode, KeyEvent event);
    Boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event);
    void onBackPressed();
    Boolean onTrackballEvent(MotionEvent ev);
    Boolean onCreateThumbnail(Bitmap bitmap, Canvas canvas);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onUserLeaveHint();
    void onWindowFocusChanged(boolean hasFocus);
    void onWindowAttributesChanged(WindowManager.LayoutParams attrs);
    View onCreatePanelView(int featureId);
    Boolean onCreatePanelMenu(int featureId, Menu menu);
    Boolean onPreparePanel(int featureId, View view, Menu menu);
    Boolean onMenuOpened(int featureId, Menu menu);
    Boolean onMenuItemSelected(int featureId, MenuItem item);
    void onPanelClosed(int featureId, Menu menu);
    Boolean onCreateOptionsMenu(Menu menu);
    void onContextMenuClosed(Menu menu);
    Boolean onOptionsItemSelected(MenuItem item);
    void onOptionsMenuClosed(Menu menu);
    void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);
    Boolean onContextItemSelected(MenuItem item);
    Boolean onPrepareOptionsMenu(Menu menu);
    /**
     * Mirrors Activity's pair of overloads; Activity's default two-argument onCreateDialog calls
     * the one-argument one.
     */
    Dialog onCreateDialog(int id);
    Dialog onCreateDialog(int id, Bundle args);
    /**
     * As with onCreateDialog, Activity's default three-argument onPrepareDialog calls this
     * two-argument form.
     */
    void onPrepareDialog(int id, Dialog dialog);
    void onPrepareDialog(int id, Dialog dialog, Bundle args);
}
