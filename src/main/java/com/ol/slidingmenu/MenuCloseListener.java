/*
 * Callback that BaseActivity hands to its sliding menu. When the activity's mFrag is a
 * SidebarFragment, it logs a close event and pauses the sidebar container's animations, swallowing
 * any exception.
 */
package com.ol.slidingmenu;

import com.ol.analytics.EventLogger;
import com.ol.slidingmenu.lib.j;

final class MenuCloseListener implements j {
	final BaseActivity activity;

	MenuCloseListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a() {
		if (this.activity.mFrag != null && (this.activity.mFrag instanceof SidebarFragment)) {
			try {
				SidebarFragment sidebarFragment = (SidebarFragment) this.activity.mFrag;
				EventLogger.logEvent(this.activity.getApplicationContext(), "Sidebar_launcher", "close");
				if (sidebarFragment.container != null) {
					sidebarFragment.container.pauseAnimations();
				}
			} catch (Exception e) {
			}
		}
	}
}
