package com.cyvenia.tablet.adapter;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.model.Dictionary;
import com.cyvenia.tablet.model.ProduceDuty;

/**
 * Spinner of the produce duties of the logged-in craft, shown by name.
 */
public class ProduceDutyAdapter extends LabelArrayAdapter<ProduceDuty> {

    public ProduceDutyAdapter() {
        super(android.R.layout.simple_spinner_item);
        // The fragment holding this adapter is created before the craft check runs.
        Dictionary craft = LoginState.getInstance().getCraft();
        if (craft != null) addAll(ProduceDuty.findByCraft(craft.dictKey));
    }

    /**
     * -1 when no duty has this name.
     */
    public int getPositionByName(String name) {
        return positionOf(item -> item.name, name);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).serverId;
    }

    @Override
    protected CharSequence getLabel(ProduceDuty item) {
        return item.name;
    }
}
