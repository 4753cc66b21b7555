/*
 * Two fixed int constants grouped under a drawable class; nothing else.
 */
package com.example.a;

public final class DrawableRes {
	
	public static final int iconPrimary = 2130837637;
	
	public static final int iconSecondary = 2130838061;

	
}
