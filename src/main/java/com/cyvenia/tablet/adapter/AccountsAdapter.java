/*
 * Serves a list of accounts loaded through PullAccountsTask, which the base ApiAdapter runs, built
 * with the name filter set by setName. Each load rebuilds the rows: the caller's added accounts
 * come first, then the fetched accounts not already present by serverId. Load errors show as a
 * short toast.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvenia.tablet.model.AccountInfo;
import com.cyvenia.tablet.request.PullAccountsTask;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.java8.Optional;
import com.mirovio.skeleton.adapter.ApiAdapter;
import com.mirovio.skeleton.request.AbstractApiTask;
import com.mirovio.skeleton.util.SkeletonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Accounts to pick from, filtered by user name (see PullAccountsTask). Accounts added by the
 * caller stay at the head through later loads.
 */
public class AccountsAdapter extends ApiAdapter<AccountInfo, List<AccountInfo>> {

    /**
     * Read only when createApiTask builds a request, so a new name affects the next load and not
     * the rows already shown.
     */
    private Optional<String> mName = Optional.empty();
    private List<AccountInfo> mAdded = new ArrayList<>();

    public void setName(Optional<String> name) {
        mName = name;
    }

    public void add(AccountInfo account) {
        mAdded.add(account);
        // Also appended to the rows on screen, so the account shows at once without waiting for a
        // reload.
        mRows.add(account);
        notifyDataSetChanged();
    }

    /**
     * Position of the account with the same serverId, -1 when there is none.
     */
    public int getPosition(AccountInfo account) {
        for (int i = 0; i < mRows.size(); i++)
            if (mRows.get(i).serverId == account.serverId) return i;
        return -1;
    }

    @Override
    protected AbstractApiTask<List<AccountInfo>> createApiTask() {
        return new PullAccountsTask(mName);
    }

    @Override
    protected void onLoadFailed(String message) {
        Toast.makeText(RuntimeContext.getApplication(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected List<AccountInfo> convertApiResultToData(List<AccountInfo> result) {
        // Rows restart from the added accounts so they keep the head. The check below skips
        // duplicates by serverId, e.g. added [5] and fetched [3, 5, 3] give rows [5, 3].
        mRows = new ArrayList<>(mAdded);
        for (AccountInfo account : result)
            if (getPosition(account) < 0) mRows.add(account);
        return mRows;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).serverId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView v = (TextView) (convertView != null ? convertView : View.inflate(
                SkeletonUtil.getStyledContext(), android.R.layout.simple_list_item_1, null));
        v.setText(getItem(position).getName());
        return v;
    }
}
