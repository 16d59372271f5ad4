/*
 * Base for background work that keeps its own result, error and listeners. execute() drives it: it
 * fires the start listeners on the main thread and waits for them, runs run() unless a result was
 * set beforehand, and turns any thrown Throwable into a TaskException. It then posts either the
 * failed or the finished listeners to the main thread. Cancellation is checked only before the
 * start and after the work, so cancel() does not stop run() midway; it only suppresses the
 * callbacks.
 */
package com.mirovio.lib.task;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * A unit of background work. {@link #run()} does the work on the calling thread; {@link TaskManager}
 * runs it on a worker thread and calls the listeners on the main thread.
 */
public abstract class AbstractAsyncTask<Result> {

    /**
     * Created lazily under the class lock in mainHandler() and shared by all tasks, bound to the
     * main Looper.
     */
    private static Handler sMainHandler;

    /**
     * Copy-on-write lists let listeners be added from any thread while the main thread iterates
     * over them.
     */
    private final List<TaskListener.TaskStartListener> startListeners = new CopyOnWriteArrayList<>();
    private final List<TaskListener.TaskFinishedListener<? super Result>> finishedListeners = new CopyOnWriteArrayList<>();
    private final List<TaskListener.TaskFailedListener<? super Result>> failedListeners = new CopyOnWriteArrayList<>();

    private String id;
    private volatile boolean cancelled;
    /**
     * Kept apart from result because null is a valid result; calling setResult before execute
     * makes execute skip run().
     */
    private volatile boolean resultSet;
    private volatile Result result;
    private volatile TaskException errorDetails;

    /** Does the work and returns the result. Errors are recorded with setErrorDetails. */
    public Result run() {
        return generateResult();
    }

    protected abstract Result generateResult();

    /** Called by TaskManager on a worker thread. A result preset before the start skips run(). */
    void execute() {
        if (cancelled) return;
        if (!startListeners.isEmpty()) {
            runOnMainAndWait(new Runnable() {
                @Override
                public void run() {
                    for (TaskListener.TaskStartListener l : startListeners) l.onTaskStart();
                }
            });
        }
        if (!resultSet) {
            try {
                // A run() that records an error still has its returned value stored, and the
                // failed listeners receive that value.
                setResult(run());
            } catch (Throwable t) {
                setErrorDetails(new TaskException(-1, t.getMessage(), t));
            }
        }
        if (cancelled) return;
        // Copied into finals so that the posted callback sees the values as they are now, even if
        // the setters run again later.
        final Result r = result;
        final TaskException e = errorDetails;
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                // An error takes precedence: when errorDetails is set, only the failed listeners
                // run, even if a result was also stored.
                if (e != null) {
                    for (TaskListener.TaskFailedListener<? super Result> l : failedListeners) l.onTaskFailed(r, e);
                } else {
                    for (TaskListener.TaskFinishedListener<? super Result> l : finishedListeners) l.onTaskFinished(r);
                }
            }
        });
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) sMainHandler = new Handler(Looper.getMainLooper());
        return sMainHandler;
    }

    private static void runOnMainAndWait(final Runnable r) {
        // On the main thread, posting and then waiting would deadlock, because the posted runnable
        // could not run until this call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
            return;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } finally {
                    // Counted down in finally so that a listener which throws still releases the
                    // waiting worker thread.
                    latch.countDown();
                }
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            // On interrupt, the worker stops waiting and continues even if the start listeners
            // have not finished; the flag is restored for later checks.
            Thread.currentThread().interrupt();
        }
    }

    public void addStartListener(TaskListener.TaskStartListener listener) {
        startListeners.add(listener);
    }

    public void addFinishedListener(TaskListener.TaskFinishedListener<? super Result> listener) {
        finishedListeners.add(listener);
    }

    public void addFailedListener(TaskListener.TaskFailedListener<? super Result> listener) {
        failedListeners.add(listener);
    }

    public void removeAllTaskListeners() {
        startListeners.clear();
        finishedListeners.clear();
        failedListeners.clear();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public Result getResult() {
        return result;
    }

    protected void setResult(Result result) {
        this.result = result;
        resultSet = true;
    }

    public TaskException getErrorDetails() {
        return errorDetails;
    }

    public void setErrorDetails(TaskException errorDetails) {
        this.errorDetails = errorDetails;
    }
}
