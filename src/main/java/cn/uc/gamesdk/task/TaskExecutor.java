package cn.uc.gamesdk.task;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs tasks on one background thread, in the order they were submitted.
 */
public class TaskExecutor {
    /**
     * One thread, so a slow task delays every later one.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
