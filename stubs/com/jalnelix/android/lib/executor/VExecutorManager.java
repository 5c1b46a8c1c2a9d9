// Stand-in for the executor library (com.jalnelix.android.lib.executor): a shared pool for background work.
package com.jalnelix.android.lib.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public enum VExecutorManager {
    INSTANCE;

    private ExecutorService computation;

    /** A pool of one thread per processor (daemon threads). */
    public synchronized ExecutorService computation() {
        if (computation == null) {
            computation = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "computation");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return computation;
    }
}
