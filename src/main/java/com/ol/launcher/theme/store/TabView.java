package com.ol.launcher.theme.store;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A tab of the theme store's pager. The store screen hands its own life cycle on: onCreate once
 * the tab is built, onStart when the screen shows, onDestroy when it ends; setApply tells the
 * tab which theme is applied, update asks it to reload.
 */
public abstract class TabView extends FrameLayout {

    public TabView(Context context) {
        super(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * These hooks do nothing by default, so a tab overrides only the ones it needs.
     */
    protected void onCreate(Bundle savedInstanceState) {
    }

    protected void onStart() {
    }

    protected void onDestroy() {
    }

    /** The package of the applied theme. */
    public void setApply(String applyPackage) {
    }

    /**
     * Does nothing unless a tab overrides it.
     */
    public void update() {
    }
}
