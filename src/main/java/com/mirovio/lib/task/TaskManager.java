package com.mirovio.lib.task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks on worker threads: in parallel ({@link #runImmediately}) or one at a time in the order
 * queued ({@link #runInSerial}).
 */
public final class TaskManager {

    private static final ThreadFactory FACTORY = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "TaskManager");
            t.setDaemon(true);
            return t;
        }
    };
    private static final ExecutorService PARALLEL = Executors.newCachedThreadPool(FACTORY);
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor(FACTORY);
    private static final List<AbstractAsyncTask<?>> TASKS = new CopyOnWriteArrayList<>();

    private TaskManager() {
    }

    public static void runImmediately(AbstractAsyncTask<?> task) {
        submit(PARALLEL, task);
    }

    /** Queues the task; it never blocks, so a running serial task may queue more. */
    public static void runInSerial(AbstractAsyncTask<?> task) {
        submit(SERIAL, task);
    }

    /** The queued or running task with this id, or null. */
    public static AbstractAsyncTask<?> findTask(String id) {
        if (id == null) return null;
        for (AbstractAsyncTask<?> task : TASKS) {
            if (id.equals(task.getId())) return task;
        }
        return null;
    }

    private static void submit(ExecutorService executor, final AbstractAsyncTask<?> task) {
        TASKS.add(task);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.execute();
                } finally {
                    TASKS.remove(task);
                }
            }
        });
    }
}
