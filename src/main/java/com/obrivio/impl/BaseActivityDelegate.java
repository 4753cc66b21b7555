/*
 * Abstract no-op base for IActivity delegates. It stores the host Activity and gives every
 * lifecycle, input, menu, panel and dialog callback an empty body, so a subclass overrides only
 * the callbacks it cares about. Callbacks that return Boolean or an object return null, which is
 * distinct from Boolean.FALSE or an actual object. Subclasses read the public activity field,
 * which setActivity can replace at any time.
 */
package com.obrivio.impl;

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

import com.obrivio.IActivity;

public abstract class BaseActivityDelegate implements IActivity {
    /**
     * Public and mutable: setActivity can swap it after construction, so subclasses should read
     * the field each time they need it rather than keep their own copy.
     */
    public Activity activity;

    /**
     * Subclasses must supply the initial Activity; the base class never checks it for null.
     */
    protected BaseActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Every void lifecycle hook below does nothing, so overriding one needs no call to super.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPostResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onLowMemory() {
    }

    /**
     * No configuration state is kept, so nothing here reacts to the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Returning null means this delegate keeps no object across a configuration change.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        return null;
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * Every Boolean hook in this class returns null rather than false, as a third value meaning no
     * answer from the delegate. A subclass that wants to give a definite result must return
     * Boolean.TRUE or Boolean.FALSE, and callers must handle null before unboxing.
     */
    @Override
    public Boolean onTouchEvent(MotionEvent event) {
        return null;
    }

    @Override
    public void onUserInteraction() {
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onDetachedFromWindow() {
    }

    @Override
    public void onContentChanged() {
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
    }

    @Override
    public void onChildTitleChanged(Activity childActivity, CharSequence title) {
    }

    @Override
    public CharSequence onCreateDescription() {
        return null;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Returning null means the delegate builds no view of its own for any tag name.
        return null;
    }

    @Override
    public Boolean onSearchRequested() {
        return null;
    }

    @Override
    public Boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return null;
    }

    @Override
    public Boolean onKeyDown(int keyCode, KeyEvent event) {
        return null;
    }

    @Override
    public Boolean onKeyUp(int keyCode, KeyEvent event) {
        return null;
    }

    @Override
    public Boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return null;
    }

    /**
     * An empty body: back presses get no behaviour from the base delegate.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public Boolean onTrackballEvent(MotionEvent ev) {
        return null;
    }

    @Override
    public Boolean onCreateThumbnail(Bitmap bitmap, Canvas canvas) {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onUserLeaveHint() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
    }

    /**
     * Panels, menus and dialogs all default to null or no action, so the delegate adds no UI
     * unless a subclass overrides these.
     */
    @Override
    public View onCreatePanelView(int featureId) {
        return null;
    }

    @Override
    public Boolean onCreatePanelMenu(int featureId, Menu menu) {
        return null;
    }

    @Override
    public Boolean onPreparePanel(int featureId, View view, Menu menu) {
        return null;
    }

    @Override
    public Boolean onMenuOpened(int featureId, Menu menu) {
        return null;
    }

    @Override
    public Boolean onMenuItemSelected(int featureId, MenuItem item) {
        return null;
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
    }

    @Override
    public Boolean onCreateOptionsMenu(Menu menu) {
        return null;
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
    }

    @Override
    public Boolean onOptionsItemSelected(MenuItem item) {
        return null;
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    @Override
    public Boolean onContextItemSelected(MenuItem item) {
        return null;
    }

    @Override
    public Boolean onPrepareOptionsMenu(Menu menu) {
        return null;
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Both onCreateDialog overloads return null for every id, so no dialog is created here.
        return null;
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        return null;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
    }
}
