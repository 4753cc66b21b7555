/*
 * Two fixed int constants grouped under a view-ID class; nothing else.
 */
package com.example.a;

public final class ViewIdRes {

	public static final int submitButtonId = 2131296368;
	
	public static final int attachButtonId = 2131297317;
	
	
}
