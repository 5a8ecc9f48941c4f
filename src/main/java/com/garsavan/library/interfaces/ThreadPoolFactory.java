package com.garsavan.library.interfaces;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The shared pool for background work; a task still waiting in its queue can be removed.
 */
public class ThreadPoolFactory {

    private static ThreadPoolExecutor commonThreadPool;

    public static synchronized ThreadPoolExecutor getCommonThreadPool() {
        if (commonThreadPool == null) {
            int cores = Runtime.getRuntime().availableProcessors();
            commonThreadPool = new ThreadPoolExecutor(cores + 1, cores + 1, 60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
            commonThreadPool.allowCoreThreadTimeOut(true);
        }
        return commonThreadPool;
    }
}
