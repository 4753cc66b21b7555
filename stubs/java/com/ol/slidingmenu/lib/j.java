package com.ol.slidingmenu.lib;

/**
 * Stand-in for the sliding-menu library's close listener (shrunk name j, not served).
 * a() is called once the menu has closed.
 */
public interface j {
	void a();
}
