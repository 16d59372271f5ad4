package com.cyvenia.tablet.adapter;

import com.cyvenia.tablet.model.ProcedureNode;
import com.mirovio.lib.java8.Optional;

/**
 * List and spinner of the local procedure nodes of a craft, shown by name.
 */
public class ProcedureNodeAdapter extends LabelArrayAdapter<ProcedureNode> {

    public ProcedureNodeAdapter() {
        super(android.R.layout.simple_list_item_1);
    }

    public void loadData(String craft, Optional<String> keyword) {
        clear();
        addAll(ProcedureNode.findByCraft(craft, keyword));
    }

    /**
     * Position of the node with this name, -1 when there is none.
     */
    public int getPositionByDictValue(String name) {
        return positionOf(item -> item.name, name);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).serverId;
    }

    @Override
    protected CharSequence getLabel(ProcedureNode item) {
        return item.name;
    }
}
