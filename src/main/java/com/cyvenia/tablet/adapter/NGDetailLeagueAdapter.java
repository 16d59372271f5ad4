/*
 * Serves the leagues of one group through PullNGDetailLeagueTask, run by the base ApiAdapter. Each
 * time a task is created it asks either for the whole group or for a leagueValue-filtered list.
 * Each load rebuilds the rows as the caller-added leagues followed by the fetched leagues whose
 * serverId is not yet present. Rows render as plain text, and load errors show as a toast.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvenia.tablet.model.NGDetailLeague;
import com.cyvenia.tablet.request.PullNGDetailLeagueTask;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.java8.Optional;
import com.mirovio.skeleton.adapter.ApiAdapter;
import com.mirovio.skeleton.request.AbstractApiTask;
import com.mirovio.skeleton.util.SkeletonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Leagues of one group, shown by leagueValue. Without pull-all an empty leagueValue lists the
 * locally cached leagues (see PullNGDetailLeagueTask). Leagues added by the caller stay at the
 * head through later loads.
 */
public class NGDetailLeagueAdapter extends ApiAdapter<NGDetailLeague, List<NGDetailLeague>> {

    private String mLeagueGroup;
    private boolean mPullAll;
    /**
     * Ignored while pull-all is set; otherwise handed to the task on the next createApiTask call.
     */
    private Optional<String> mLeagueValue = Optional.empty();
    private List<NGDetailLeague> mAdded = new ArrayList<>();

    public NGDetailLeagueAdapter(String leagueGroup) {
        mLeagueGroup = leagueGroup;
    }

    /**
     * Pull-all asks the server for the whole group, unfiltered.
     */
    public NGDetailLeagueAdapter setPullAll(boolean pullAll) {
        // Returns this so it can be chained on the constructor, e.g. new
        // NGDetailLeagueAdapter(group).setPullAll(true).
        mPullAll = pullAll;
        return this;
    }

    public void setLeagueValue(Optional<String> leagueValue) {
        mLeagueValue = leagueValue;
    }

    public void add(NGDetailLeague league) {
        mAdded.add(league);
        // Added to the shown rows as well, so the league appears before any reload.
        mRows.add(league);
        notifyDataSetChanged();
    }

    /**
     * Position of the league with the same serverId, -1 when there is none.
     */
    public int getPosition(NGDetailLeague league) {
        for (int i = 0; i < mRows.size(); i++)
            if (mRows.get(i).serverId == league.serverId) return i;
        return -1;
    }

    @Override
    protected AbstractApiTask<List<NGDetailLeague>> createApiTask() {
        return mPullAll ? new PullNGDetailLeagueTask(mLeagueGroup)
                : new PullNGDetailLeagueTask(mLeagueGroup, mLeagueValue);
    }

    @Override
    protected void onLoadFailed(String message) {
        Toast.makeText(RuntimeContext.getApplication(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected List<NGDetailLeague> convertApiResultToData(List<NGDetailLeague> result) {
        // Starts from the added leagues so they stay first. Duplicates by serverId are skipped,
        // whether they match an added league or an earlier result, e.g. added [7] and fetched [2,
        // 7, 2] give [7, 2].
        mRows = new ArrayList<>(mAdded);
        for (NGDetailLeague league : result)
            if (getPosition(league) < 0) mRows.add(league);
        return mRows;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).serverId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is reset; simple_list_item_1 has a TextView
        // as its root, so the cast holds.
        TextView v = (TextView) (convertView != null ? convertView : View.inflate(
                SkeletonUtil.getStyledContext(), android.R.layout.simple_list_item_1, null));
        v.setText(getItem(position).leagueValue);
        return v;
    }
}
