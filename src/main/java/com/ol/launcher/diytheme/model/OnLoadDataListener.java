package com.ol.launcher.diytheme.model;

import java.util.List;

/** Gets a loaded list, or the ConstantValue failure code. */
public interface OnLoadDataListener {
    /**
     * The list is raw, so callers cast its items themselves.
     */
    void onSuccess(List list);

    void onFailure(int code);
}
