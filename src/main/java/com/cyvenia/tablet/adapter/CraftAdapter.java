package com.cyvenia.tablet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.model.Dictionary;
import com.mirovio.skeleton.util.SkeletonUtil;

/**
 * Spinner of the crafts (CRAFT_TYPE entries) shown by dictValue. The row id is the entry's
 * serverId, which is what the craft preference stores.
 */
public class CraftAdapter extends ArrayAdapter<Dictionary> {

    public CraftAdapter() {
        super(SkeletonUtil.getStyledContext(), android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        return setText(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return setText(super.getDropDownView(position, convertView, parent), position);
    }

    private View setText(View view, int position) {
        ((TextView) view).setText(getItem(position).dictValue);
        return view;
    }
}
