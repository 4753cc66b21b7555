/*
 * A folder item, of itemType 2, keeping its shortcuts in the order they were added.
 */
package com.ol.launcher;

import java.util.ArrayList;

/**
 * A folder of shortcuts.
 */
public class FolderInfo extends ItemInfo {
	public ArrayList<ShortcutInfo> contents = new ArrayList<ShortcutInfo>();

	public FolderInfo() {
		itemType = 2;
	}
}
