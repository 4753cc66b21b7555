/*
 * Names the pool's threads with a fixed prefix and a counter; the atomic getAndIncrement starts at
 * 0 and gives each new thread a distinct number even when threads are created concurrently.
 */
package com.lib.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCounter;

    public NamedThreadFactory() {
        this.threadCounter = new AtomicInteger();
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "myThreadPool thread:" + this.threadCounter.getAndIncrement());
    }
}
