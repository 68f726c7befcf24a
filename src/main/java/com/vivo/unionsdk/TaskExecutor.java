/*
 * Shared cached thread pool: each task reuses an idle thread or gets a new one, and idle threads
 * end after a while.
 */
package com.vivo.unionsdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Runs the task on a background thread.
     */
    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
