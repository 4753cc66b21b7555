/*
 * Builds an activity with a sliding menu behind its content, whose setup depends on launcher
 * settings. onCreate decides whether the menu hosts a SidebarFragment, configures the menu for
 * either case and hands it two listeners that reach the fragment through mFrag. mFrag stays null
 * when the sidebar is off. The static isSideBar flag is shared state. A receiver registered in
 * onCreate for the exit broadcast is released in onDestroy, and onKeyUp lets Back dismiss a
 * recommend view inside the menu before normal key handling.
 */
package com.ol.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.galtanix.views.FacebookAdRecommendView;
import com.welrovan.ol.R;
import com.ol.launcher.setting.data.SettingData;
import com.ol.slidingmenu.lib.SlidingMenu;
import com.ol.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseActivity extends SlidingFragmentActivity {
	/**
	 * String resource id supplied by the subclass constructor and applied with setTitle in
	 * onCreate.
	 */
	private int mTitleRes;
	protected Fragment mFrag;
	/**
	 * Static, so it holds the value read by whichever instance ran onCreate last, not a
	 * per-activity setting.
	 */
	public static boolean isSideBar = false;
	protected BroadcastReceiver mExitBroadcastReceiver;

	public BaseActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);

		// The behind view must exist before the fragment is placed, because both the replace call
		// and the later findViewById target R.id.menu_frame inside this inflated layout.
		setBehindContentView(getLayoutInflater().inflate(R.layout.sliding_bar_menu_frame, null));
		isSideBar = SettingData.getDesktopEnableSideBar(this);
		if(isSideBar) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			mFrag = new SidebarFragment();
			t.replace(R.id.menu_frame, mFrag);
			t.commit();

		}
		
		SlidingMenu sm = getSlidingMenu();
		if(isSideBar) {
			sm.c(1);
			sm.a(getResources().getDimensionPixelSize(R.dimen.sidebar_margin_size));
			// TextUtils.equals returns false for a null style, so a missing setting keeps the
			// default offset.
			if(TextUtils.equals(SettingData.getSidebarStyle(this), "not full screen")) {
				sm.a(R.dimen.slidingmenu_offset, 0);
			}
			int sideBarInLauncherBackgroundColor = SettingData.getSideBarInLauncherBackgroundColor(this);
			FrameLayout menuFrame = (FrameLayout) findViewById(R.id.menu_frame);
			menuFrame.setBackgroundColor(sideBarInLauncherBackgroundColor);
			sm.a(true);
		}
		else {
			// The real size includes areas taken by system bars, so realSize.x is the full
			// physical width; getSize is the fallback.
			Point realSize = new Point();
			Display display = getWindowManager().getDefaultDisplay();
			if(display != null){
				try {
					display.getRealSize(realSize);
				} catch (Error error) {
					// getRealSize is missing on older platforms
					display.getSize(realSize);
				}
				DisplayMetrics metric = new DisplayMetrics();
				display.getMetrics(metric);
				sm.a(0, realSize.x);
			}
			sm.b(2);
			sm.a(false);
		}

		sm.a(1.1f);
		
		// Both listeners keep the activity so they can read mFrag when the menu calls them.
		sm.a(new MenuOpenListener(this));
		sm.a(new MenuCloseListener(this));
		
		setDesktopColorWallpaper();
		// The receiver is kept in a field so onDestroy can unregister it.
		mExitBroadcastReceiver = new ExitBroadcastReceiver(BaseActivity.this);
		registerReceiver(mExitBroadcastReceiver, new IntentFilter("com.ol.launcher.broadcast.action_exit_launcher"));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the field after unregistering makes a second call a no-op. A failure such as
		// the receiver not being registered is swallowed.
		if (mExitBroadcastReceiver != null) {
			try {
				unregisterReceiver(mExitBroadcastReceiver);
			} catch (Exception e) {
			}
			mExitBroadcastReceiver = null;
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// back removes a Facebook recommend view shown inside the open menu
		if(keyCode == KeyEvent.KEYCODE_BACK && getSlidingMenu().g()) {
			SlidingMenu sm = getSlidingMenu();
			if (sm != null) {
				// findViewById returns the first match in the menu's hierarchy. Children whose
				// parent is a RecyclerView are left alone, since that view manages its own
				// children.
				View child = sm.findViewById(R.id.fb_recommend_parent);
				if(child != null && child instanceof FacebookAdRecommendView) {
					ViewParent parent = child.getParent();
					if(parent!=null&&!(parent instanceof RecyclerView)){
						ViewGroup viewGroup = (ViewGroup) parent;
						viewGroup.removeView(child);
						// Returning true consumes Back, so the superclass handling does not run
						// for this press.
						return true;
					}
				}
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
    /**
     * Reads the setting on each call, so calling it again applies a changed color to the menu.
     */
    public final void setDesktopColorWallpaper() {
        getSlidingMenu().setBackgroundColor(SettingData.getDesktopKKColorWallpaper(this));
    }
}
