package com.ol.launcher.theme.store.beans;

/** One theme of the store's lists. */
public class ThemeDataBeans {
    /**
     * In the online list this is theme_name_cn or theme_name_en, by the device language.
     */
    public String mThemeName;
    public String mThemePackageName;
    /**
     * True for the entry whose package equals the applied theme's.
     */
    public boolean mIsApply;
    /** Index of the entry in its list. */
    public int mPosition;
    /** Folder the downloaded themes are kept in. */
    public String mImgFilePath;
    /** Preview image. */
    public String mImgUrl;
    /** 1 new, 2 hot, else none. */
    public int mNewHotType;
    /** Where the theme is downloaded from. */
    public String mImgZipUrl;
    /** Applied by broadcast with its own files rather than as a theme package. */
    public boolean mIsNewStyleTheme;
    public long mThemeFileLastModified;
}
