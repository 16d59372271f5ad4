package com.mirovio.skeleton.adapter;

import android.widget.BaseAdapter;

import com.mirovio.lib.java8.Consumer;
import com.mirovio.lib.java8.Predicate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A list adapter loaded page by page: Refresh replaces the rows, FetchMore appends the next page. */
public abstract class PaginalAdapter<T> extends BaseAdapter {

    public enum LoadAction {
        Stop, Refresh, FetchMore
    }

    /** The action of the load in progress (or the last one). */
    protected LoadAction loadAction = LoadAction.Stop;
    /** Rows per fetch-more page, and rows of the first page. */
    protected int paginalRows = 20;
    protected int paginalRefreshRows = 20;

    final List<T> mRows = new ArrayList<>();
    Consumer<Long> mTotalConsumer;

    public abstract void loadData(LoadAction action);

    /** Up to paginalRows + 1 rows already held beyond the startRow rows shown; empty when there are none. */
    protected abstract List<T> fetchMoreFromLocal(int startRow);

    protected abstract void setLoadingView(LoadAction action);

    /** Ends the loading view; hitEnd is true when a fetch-more found no further rows. */
    protected abstract void stopLoadingView(boolean hitEnd);

    /** Receives the total row count the server reports with each load. */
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

    /** Removes the shown rows that match. */
    public void removeIf(Predicate<T> filter) {
        boolean removed = false;
        for (Iterator<T> it = mRows.iterator(); it.hasNext(); ) {
            if (filter.test(it.next())) {
                it.remove();
                removed = true;
            }
        }
        if (removed) notifyDataSetChanged();
    }
}
