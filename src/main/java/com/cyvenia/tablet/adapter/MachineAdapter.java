package com.cyvenia.tablet.adapter;

import com.cyvenia.tablet.model.Machine;
import com.mirovio.lib.java8.Optional;

/**
 * List and spinner of the local machines of a craft, shown by name.
 */
public class MachineAdapter extends LabelArrayAdapter<Machine> {

    public MachineAdapter() {
        super(android.R.layout.simple_list_item_1);
    }

    public void loadData(String craft, Optional<String> keyword) {
        loadData(craft, keyword, false);
    }

    /**
     * availableOnly keeps the machines with status 0.
     */
    public void loadData(String craft, Optional<String> keyword, boolean availableOnly) {
        clear();
        addAll(Machine.findByCraft(craft, availableOnly, keyword));
    }

    /**
     * Position of the machine with this code, -1 when there is none.
     */
    public int getPositionByDictValue(String code) {
        return positionOf(item -> item.code, code);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).serverId;
    }

    @Override
    protected CharSequence getLabel(Machine item) {
        return item.name;
    }
}
