/*
 * Holds one eagerly created shared instance that wraps a cached thread pool. initPool must be
 * called before execute, otherwise executor is still null and execute throws a
 * NullPointerException.
 */
package com.valsalix.sports.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskExecutor {
    private ThreadPoolExecutor executor;
    private static TaskExecutor instance = new TaskExecutor();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void initPool() {
        executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    }

    /**
     * 执行任务
     */
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
