package com.ol.slidingmenu.lib;

/**
 * Stand-in for the unserved SlidingMenu library (shrunk name): the listener told when the menu
 * has closed. Plain version in branch launcher; the sliding helper's version wins at merge.
 */
public interface j {
	void a();
}
