/*
 * One fixed int constant grouped under a layout class; nothing else.
 */
package com.example.a;

public final class LayoutRes {

	public static final int feedbackLayout = 2131493151;
	
	
}
