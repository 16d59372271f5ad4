package com.cyvenia.tablet.adapter;

import com.cyvenia.tablet.model.InvLocation;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.Checker;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the local inventory locations, shown as "name - code". It starts with every location;
 * entries inserted by the caller stay at the head through later searches.
 */
public class InvLocationAdapter extends LabelArrayAdapter<InvLocation> {

    private boolean mCompletionInventoryInOnly;
    private List<InvLocation> mInserted = new ArrayList<>();

    public InvLocationAdapter() {
        this(false);
    }

    /**
     * completionInventoryInOnly keeps the locations that allow completion stock-in.
     */
    public InvLocationAdapter(boolean completionInventoryInOnly) {
        super(android.R.layout.simple_list_item_1);
        mCompletionInventoryInOnly = completionInventoryInOnly;
        loadData(Optional.<String>empty());
    }

    @Override
    public void insert(InvLocation location, int index) {
        mInserted.add(index, location);
        super.insert(location, index);
    }

    /**
     * An empty keyword lists every location; otherwise code prefix or name substring.
     */
    public void loadData(Optional<String> keyword) {
        clear();
        addAll(mInserted);
        addAll(Checker.isEmpty(keyword)
                ? InvLocation.findAll(mCompletionInventoryInOnly)
                : InvLocation.findByCodeOrName(keyword.get(), mCompletionInventoryInOnly));
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).serverId;
    }

    @Override
    protected CharSequence getLabel(InvLocation item) {
        return item.getFullName();
    }
}
