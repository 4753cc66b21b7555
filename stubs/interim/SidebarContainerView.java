package com.welrovan.sidebar;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Interim stand-in for the first commit's src/main/java/com/welrovan/sidebar/SidebarContainerView
 * (still in pom.xml's excludes: it needs the whole sidebar cluster, which comes with the sidebar
 * issue). It gives SidebarFragment and the menu listeners the members they call: the sidebar
 * panel is an empty FrameLayout, the content view, and there are no cards to refresh or pause.
 * It lies outside the package folders on purpose: pom.xml's exclude of the real file would match
 * it in any source root under com/welrovan/sidebar/. Delete this file and the stubs/interim source
 * root in pom.xml when the real class is taken out of the excludes.
 */
public class SidebarContainerView extends LinearLayout {
	public static boolean defaultLoadNews;
	private View rootView;

	public SidebarContainerView(Context context, boolean nightMode) {
		super(context);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("sidebar_night_key", nightMode).commit();
		rootView = new FrameLayout(context);
	}

	public final View getContentView() {
		return this.rootView;
	}

	public final void refreshViews() {
	}

	public final void unregisterUpdates(Context context) {
	}

	public final void pauseAnimations() {
	}
}
