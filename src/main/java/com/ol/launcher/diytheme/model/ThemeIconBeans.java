package com.ol.launcher.diytheme.model;

/** An icon pack of the DIY list. */
public class ThemeIconBeans {
    public String theme_name_cn;
    public String icon_preview;
    public String icon_preview_url;
    /** The zip with all icons. */
    public String apk_url;
    /** Folder, ending in "/", where the pack's preview is cached once it is picked. */
    public String cacheFilePath;
}
