package com.ol.launcher.diytheme.model;

import java.io.File;

/** A decoration of the DIY list; Path and Item name its downloaded file once it is picked. */
public class DecorateBean {
    public int id;
    public String name;
    public String icon_decorate_url;
    public String icon_preview;
    /** Folder of the downloaded decoration, ending in "/". */
    public String Path;
    /** File name of the downloaded decoration in Path. */
    public String Item;

    /** True when the decoration's folder holds two files. */
    public boolean isLength2File() {
        // A null Path, a missing folder or one that cannot be listed gives a null list, and that
        // counts as false.
        String[] files = Path == null ? null : new File(Path).list();
        return files != null && files.length == 2;
    }
}
