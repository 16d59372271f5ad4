package com.cyvenia.tablet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvenia.tablet.ServerInfo;
import com.mirovio.skeleton.util.SkeletonUtil;

/**
 * Spinner of the server environments, in declaration order, shown by name.
 */
public class ServerInfoAdapter extends ArrayAdapter<ServerInfo.EnvInfo> {

    public ServerInfoAdapter() {
        super(SkeletonUtil.getStyledContext(), android.R.layout.simple_spinner_item,
                ServerInfo.EnvInfo.values());
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public int getPositionByDictKey(ServerInfo.EnvInfo env) {
        return getPosition(env);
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
        ((TextView) view).setText(getItem(position).name());
        return view;
    }
}
