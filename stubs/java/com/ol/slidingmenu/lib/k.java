package com.ol.slidingmenu.lib;

/**
 * Stand-in for the sliding-menu library's open listener (shrunk name k, not served).
 * a() is called once the menu has opened.
 */
public interface k {
	void a();
}
