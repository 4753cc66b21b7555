package com.ol.launcher.mode;

import com.ol.launcher.ItemInfo;

/**
 * An item standing for a whole package (its default icon and label).
 */
public class PackageItemInfo extends ItemInfo {
	public String packageName;
	public boolean usingLowResIcon;
}
