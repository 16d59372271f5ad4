package com.cyvenia.tablet.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvenia.tablet.model.ProcedureNode;
import com.mirovio.lib.java8.Optional;
import com.mirovio.skeleton.util.SkeletonUtil;

/**
 * List and spinner of the local procedure nodes of a craft, shown by name.
 */
public class ProcedureNodeAdapter extends ArrayAdapter<ProcedureNode> {

    public ProcedureNodeAdapter() {
        super(SkeletonUtil.getStyledContext(), android.R.layout.simple_list_item_1);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public void loadData(String craft, Optional<String> keyword) {
        clear();
        addAll(ProcedureNode.findByCraft(craft, keyword));
    }

    /**
     * Position of the node with this name, -1 when there is none.
     */
    public int getPositionByDictValue(String name) {
        for (int i = 0; i < getCount(); i++)
            if (TextUtils.equals(getItem(i).name, name)) return i;
        return -1;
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
        ((TextView) view).setText(getItem(position).name);
        return view;
    }
}
