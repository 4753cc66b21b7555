/*
 * Callback that RefreshReceiver calls on each refresh broadcast.
 */
package com.obrivio.impl.config;

public interface RefreshListener {
    /**
     * 刷新通知
     */
    void onRefresh();

}
