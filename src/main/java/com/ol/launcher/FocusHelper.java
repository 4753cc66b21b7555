package com.ol.launcher;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Moves the focus between the items of a picker page with the arrow keys.
 */
public final class FocusHelper {
	private FocusHelper() {
	}

	/**
	 * Left and right go to the item before or after v on its page, up and down a row of the
	 * page's grid (CellLayout pages) up or down; true when the key was used.
	 */
	public static boolean handleAppsCustomizeKeyEvent(View v, int keyCode, KeyEvent e) {
		if (!(v.getParent() instanceof ViewGroup)) {
			return false;
		}
		ViewGroup page = (ViewGroup) v.getParent();
		int index = page.indexOfChild(v);
		int count = page.getChildCount();
		// Pages that are not grids count one column, so up and down then move one item, like left
		// and right.
		int columns = page instanceof CellLayout ? ((CellLayout) page).getCountX() : 1;
		int target;
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Moves go by child index, so left from a row's first item reaches the last item
				// of the row before.
				target = index - 1;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				target = index + 1;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				target = index - columns;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				target = index + columns;
				break;
			default:
				return false;
		}
		// Focus moves on key up only. The key still counts as used on down, so the down does not
		// fall through to default handling.
		if (e.getAction() == KeyEvent.ACTION_UP && target >= 0 && target < count) {
			page.getChildAt(target).requestFocus();
		}
		return target >= 0 && target < count;
	}
}
