/*
 * Holds one process-wide ThreadPoolExecutor that execute feeds, with NamedThreadFactory naming its
 * threads and RejectPolicy receiving the tasks it cannot take.
 */
package com.lib.executor;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPool {
    private static int corePoolSize = 5;
    private static int maximumPoolSize = 150;
    private static int keepAliveSeconds = 10;
    private static BlockingQueue workQueue = new ArrayBlockingQueue(300);
    private static ThreadFactory threadFactory = new NamedThreadFactory();
    /**
     * Five core threads run first, and further tasks fill the 300-slot queue; only when the queue
     * is full are extra threads started, up to 150, and each dies after 10 idle seconds. With 5
     * busy threads, tasks 6 to 305 wait and task 306 gets a sixth thread.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(ThreadPool.corePoolSize, ThreadPool.maximumPoolSize, ThreadPool.keepAliveSeconds, TimeUnit.SECONDS, ThreadPool.workQueue, ThreadPool.threadFactory, new RejectPolicy());

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
