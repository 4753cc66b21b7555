package com.obrivio;

/**
 * Ad formats of a load request.
 */
public enum BatAdType {
    NATIVE(1);

    private final int type;

    /**
     * This int is what BatAdBuild.mType holds, so each value must stay unique.
     */
    BatAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
