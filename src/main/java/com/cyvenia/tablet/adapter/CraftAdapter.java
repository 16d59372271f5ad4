package com.cyvenia.tablet.adapter;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.model.Dictionary;

/**
 * Spinner of the crafts (CRAFT_TYPE entries) shown by dictValue. The row id is the entry's
 * serverId, which is what the craft preference stores.
 */
public class CraftAdapter extends LabelArrayAdapter<Dictionary> {

    public CraftAdapter() {
        super(android.R.layout.simple_spinner_item);
    }

    /**
     * Loads the crafts whose key is among the logged-in account's permissions.
     */
    public void loadDataByPermission() {
        clear();
        addAll(Dictionary.findByGroupAndDictKeyIn(Dictionary.DICT_GROUP_CRAFT_TYPE,
                LoginState.getInstance().getPermissions()));
    }

    /**
     * The first entry when no entry has this serverId (0 stands for no craft).
     */
    public int getPositionByDictId(long dictId) {
        for (int i = 0; i < getCount(); i++)
            if (getItem(i).serverId == dictId) return i;
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).serverId;
    }

    @Override
    protected CharSequence getLabel(Dictionary item) {
        return item.dictValue;
    }
}
