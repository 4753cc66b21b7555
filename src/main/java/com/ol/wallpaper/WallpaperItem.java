package com.ol.wallpaper;

/**
 * One entry of edit mode's wallpaper page: the type picks what a tap does (48 the system
 * picker, 49 the chooser of wallpaper apps, 50 the colour wallpaper, 54 the transparent live
 * wallpaper), with the preview and the name shown for it.
 */
public class WallpaperItem {
    /**
     * One of the WallpaperProvider TYPE_ values; the class comment lists what each tap does.
     */
    public int type;
    public int previewResId;
    public String name;

    public WallpaperItem(int type, int previewResId, String name) {
        this.type = type;
        this.previewResId = previewResId;
        this.name = name;
    }
}
