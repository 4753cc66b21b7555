/*
 * Creates its delegate in onCreate and forwards lifecycle, new-intent, key and back events to it.
 * Callbacks on the way up (create, new intent, start, resume) run super first and then the
 * delegate. Callbacks on the way down (pause, stop, destroy) run the delegate first and then
 * super, so the delegate acts while the activity is still running.
 */
package com.obrivio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obrivio.impl.activity.ObriVioPlugin;

/**
 * The SDK's activity: a plain host that hands its callbacks on to a delegate, the plugin that
 * shows an ad click while its target resolves.
 */
public class ObriVioActivity extends Activity {
    private ObriVioPlugin delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every other override dereferences delegate, which relies on Android calling onCreate
        // before any of them.
        delegate = new ObriVioPlugin(this);
        delegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        delegate.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegate.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    protected void onPause() {
        delegate.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        delegate.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        delegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Boolean handled = delegate.onKeyDown(keyCode, event);
        // TRUE or FALSE from the delegate is returned without calling super; only null falls back
        // to Activity's own key handling.
        return handled != null ? handled : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        delegate.onBackPressed();
        // super runs after the delegate whatever it did, and Activity's default back handling
        // closes the activity, so the delegate cannot stop the back press here.
        super.onBackPressed();
    }
}
