/*
 * Runs background work on one shared, lazily threaded pool, and lets a queued task be withdrawn
 * before it starts.
 */
package threads;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared pool for background work.
 */
public class ThreadExecutor {
    private static final ThreadExecutor instance = new ThreadExecutor();

    /**
     * Core and maximum are both 4 with an unbounded queue, so at most four tasks run at once and
     * any extra tasks wait in order.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>());

    private ThreadExecutor() {
        // Lets even the four core threads exit after 30 s idle, so an idle app holds no pool
        // threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public static ThreadExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /** Drops the task if it has not started yet. */
    public void remove(Runnable task) {
        // Matches by the same Runnable instance passed to execute.
        executor.remove(task);
    }
}
