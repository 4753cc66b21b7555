/*
 * Runs the other-cache scan on whatever thread executes it; any exception is printed and
 * swallowed, so the thread simply ends.
 */
package com.calvetec.fragment;

/**
 * Runnable wrapper around CacheFragment.scanOtherCaches.
 */
final class OtherCacheScanRunnable implements Runnable {

    final CacheFragment fragment;

    OtherCacheScanRunnable(CacheFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            CacheFragment.scanOtherCaches(this.fragment);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
