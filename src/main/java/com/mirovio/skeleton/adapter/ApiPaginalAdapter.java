package com.mirovio.skeleton.adapter;

import com.mirovio.lib.task.TaskManager;
import com.mirovio.skeleton.request.AbstractApiTask;

import java.util.List;

/**
 * A PaginalAdapter loading its pages through API tasks. The subclass's tasks carry the paging
 * arguments; a fetch-more first takes rows the subclass still holds locally. A new Refresh
 * supersedes a load in progress, whose result is then dropped.
 */
public abstract class ApiPaginalAdapter<T, R> extends PaginalAdapter<T> {

    private AbstractApiTask<R> mTask;

    protected abstract AbstractApiTask<R> createRefreshApiTask();

    protected abstract AbstractApiTask<R> createFetchMoreApiTask();

    /** Returns the rows to show for a loaded page; loadAction tells Refresh from FetchMore. */
    protected abstract List<T> convertApiResultToData(R result);

    protected abstract void onLoadFailed(String message);

    @Override
    public void loadData(final LoadAction action) {
        if (action == LoadAction.FetchMore && mTask != null) return;
        loadAction = action;
        setLoadingView(action);
        if (action == LoadAction.Stop) {
            mTask = null;
            return;
        }
        if (action == LoadAction.FetchMore) {
            List<T> local = fetchMoreFromLocal(getCount());
            if (!local.isEmpty()) {
                mRows.addAll(local.subList(0, Math.min(paginalRows, local.size())));
                notifyDataSetChanged();
                stopLoadingView(false);
                return;
            }
        }
        final AbstractApiTask<R> task = action == LoadAction.Refresh ? createRefreshApiTask() : createFetchMoreApiTask();
        mTask = task;
        task.addFinishedListener(result -> {
            if (mTask != task) return;
            mTask = null;
            loadAction = action;
            List<T> rows = convertApiResultToData(result);
            if (action == LoadAction.Refresh) mRows.clear();
            mRows.addAll(rows);
            notifyDataSetChanged();
            if (mTotalConsumer != null && task.getTotal() != null) mTotalConsumer.consume(task.getTotal());
            stopLoadingView(action == LoadAction.FetchMore && rows.size() < paginalRows);
        });
        task.addFailedListener((result, e) -> {
            if (mTask != task) return;
            mTask = null;
            onLoadFailed(e.getMessage());
            stopLoadingView(false);
        });
        TaskManager.runImmediately(task);
    }
}
