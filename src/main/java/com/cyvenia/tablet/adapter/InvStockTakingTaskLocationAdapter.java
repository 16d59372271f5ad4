/*
 * Shows the locations returned by PullStockTakingTaskLocationTask, run by the base ApiAdapter, as
 * plain text rows. The result is used as the row list unchanged, each row is labelled with the
 * full name and task count, and failures show as a toast.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvenia.tablet.model.InvLocation;
import com.cyvenia.tablet.request.PullStockTakingTaskLocationTask;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.skeleton.adapter.ApiAdapter;
import com.mirovio.skeleton.request.AbstractApiTask;
import com.mirovio.skeleton.util.SkeletonUtil;

import java.util.List;

/**
 * Locations that have stock-taking tasks, from the server, each with its task count.
 */
public class InvStockTakingTaskLocationAdapter extends ApiAdapter<InvLocation, List<InvLocation>> {

    @Override
    protected AbstractApiTask<List<InvLocation>> createApiTask() {
        return new PullStockTakingTaskLocationTask();
    }

    @Override
    protected void onLoadFailed(String message) {
        // The application context serves the toast, so no activity reference is needed.
        Toast.makeText(RuntimeContext.getApplication(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected List<InvLocation> convertApiResultToData(List<InvLocation> result) {
        return result;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).serverId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given. simple_list_item_1 has a TextView as its
        // root, so the cast holds.
        TextView v = (TextView) (convertView != null ? convertView : View.inflate(
                SkeletonUtil.getStyledContext(), android.R.layout.simple_list_item_1, null));
        InvLocation location = getItem(position);
        // A null count shows just the full name, while a count of 3 appends " (3)".
        v.setText(location.getFullName()
                + (location.stockTakingTaskCount != null ? " (" + location.stockTakingTaskCount + ")" : ""));
        return v;
    }
}
