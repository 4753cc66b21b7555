package com.ol.launcher.diytheme;

/**
 * Constants of the DIY theme screen: message codes of its requests, failure codes handed to
 * OnLoadDataListener, and the names of the files a DIY theme keeps.
 */
public final class ConstantValue {
    /** A reply arrived; msg.obj holds its body. */
    public static final int MSG_REQUEST_COMTINUE = 0x101;
    /** No reply. */
    public static final int MSG_REQUEST_FAIL = 0x102;
    /** The request could not be sent. */
    public static final int MSG_REQUEST_NET_EXCEPTION = 0x103;

    /**
     * Failure codes passed to onFailure; each value is distinct.
     */
    public static final int FAILURE_JSONPARSE = 1;
    public static final int FAILURE_NET_ERROR = 2;
    public static final int FAILURE_NET_EXCEPTION = 3;

    /** How long the copy threads get before the theme is applied, in ms. */
    public static final long THREAD_WAIT_REASON = 1500;

    /** The DIY server: the decoration and icon-pack files it names are relative to it. */
    public static final String HTTP_PREFIX = "http://theme.example";
    /**
     * Ends the cache folder paths, so a file name can be appended directly.
     */
    public static final String BACK_SLASH = "/";
    /** The icon preview an icon pack brings, kept in its cache folder and in the theme. */
    public static final String PREVIEW_ICON_PACK_NAME = "icon_preview.jpg";

    private ConstantValue() {
    }
}
