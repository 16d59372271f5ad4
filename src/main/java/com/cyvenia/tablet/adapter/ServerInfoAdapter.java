package com.cyvenia.tablet.adapter;

import com.cyvenia.tablet.ServerInfo;

/**
 * Spinner of the server environments, in declaration order, shown by name.
 */
public class ServerInfoAdapter extends LabelArrayAdapter<ServerInfo.EnvInfo> {

    public ServerInfoAdapter() {
        super(android.R.layout.simple_spinner_item);
        addAll(ServerInfo.EnvInfo.values());
    }

    public int getPositionByDictKey(ServerInfo.EnvInfo env) {
        return getPosition(env);
    }

    @Override
    protected CharSequence getLabel(ServerInfo.EnvInfo item) {
        return item.name();
    }
}
