package com.mirovio.skeleton.adapter;

import android.widget.BaseAdapter;

import com.mirovio.lib.java8.Consumer;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.skeleton.request.AbstractApiTask;

import java.util.ArrayList;
import java.util.List;

/** A list adapter whose rows come from one API task. */
public abstract class ApiAdapter<T, R> extends BaseAdapter {

    /** The shown rows; a subclass may add its own to them. */
    protected List<T> mRows = new ArrayList<>();
    private Consumer<Long> mTotalConsumer;

    protected abstract AbstractApiTask<R> createApiTask();

    protected abstract List<T> convertApiResultToData(R result);

    protected abstract void onLoadFailed(String message);

    /** Runs the task; its rows replace the shown ones. */
    public void loadData() {
        final AbstractApiTask<R> task = createApiTask();
        task.addFinishedListener(result -> {
            mRows = convertApiResultToData(result);
            notifyDataSetChanged();
            if (mTotalConsumer != null && task.getTotal() != null) mTotalConsumer.consume(task.getTotal());
        });
        task.addFailedListener((result, e) -> onLoadFailed(e.getMessage()));
        TaskManager.runImmediately(task);
    }

    /** Receives the total row count the task reports. */
    public void setTotalConsumer(Consumer<Long> totalConsumer) {
        mTotalConsumer = totalConsumer;
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public T getItem(int position) {
        return mRows.get(position);
    }
}
