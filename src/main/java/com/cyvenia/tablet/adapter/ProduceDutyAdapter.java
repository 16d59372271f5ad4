package com.cyvenia.tablet.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.model.Dictionary;
import com.cyvenia.tablet.model.ProduceDuty;
import com.mirovio.skeleton.util.SkeletonUtil;

/**
 * Spinner of the produce duties of the logged-in craft, shown by name.
 */
public class ProduceDutyAdapter extends ArrayAdapter<ProduceDuty> {

    public ProduceDutyAdapter() {
        super(SkeletonUtil.getStyledContext(), android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The fragment holding this adapter is created before the craft check runs.
        Dictionary craft = LoginState.getInstance().getCraft();
        if (craft != null) addAll(ProduceDuty.findByCraft(craft.dictKey));
    }

    /**
     * -1 when no duty has this name.
     */
    public int getPositionByName(String name) {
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
