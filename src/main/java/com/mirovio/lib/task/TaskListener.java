package com.mirovio.lib.task;

/**
 * Callbacks of an {@link AbstractAsyncTask}. All of them are called on the main thread.
 */
public interface TaskListener {

    interface TaskStartListener extends TaskListener {
        void onTaskStart();
    }

    interface TaskFinishedListener<R> extends TaskListener {
        void onTaskFinished(R result);
    }

    interface TaskFailedListener<R> extends TaskListener {
        void onTaskFailed(R result, TaskException e);
    }
}
