package com.ol.launcher.theme.store.beans;

/** A wallpaper: a local one by its URI, else an online one by its URL. */
public class WallpaperDataBeans {
    public String WallpaperLocalUri;
    /**
     * The online list fills only this field. ServerHost.apply is applied where it is used.
     */
    public String WallpaperUri;
}
