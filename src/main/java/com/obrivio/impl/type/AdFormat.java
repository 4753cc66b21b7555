package com.obrivio.impl.type;

import com.obrivio.BatAdType;

/**
 * Ad formats inside the SDK; the same codes as BatAdType.
 */
public enum AdFormat {
    /**
     * The code comes from BatAdType, so the two always match.
     */
    NATIVEAD(BatAdType.NATIVE.getType());

    public final int code;

    AdFormat(int code) {
        this.code = code;
    }
}
