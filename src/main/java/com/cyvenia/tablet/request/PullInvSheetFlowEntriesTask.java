/*
 * Requests the paged entries of one inventory sheet flow, whose id is part of the path. It returns
 * data.rows as the result and stores data.records as the total.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.InvSheetFlowEntry;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;

public class PullInvSheetFlowEntriesTask extends ApiTask<List<InvSheetFlowEntry>>{
    public PullInvSheetFlowEntriesTask(long invSheetFlowId) {
        super(ServerInfo.buildReqUrl("/api/inv_sheet_flow/list/sheet_entries/" + invSheetFlowId));
    }

    @Override
    protected List<InvSheetFlowEntry> generateResult() {
        JsonArray requestArray = getResultJson().get("data").getAsJsonObject().get("rows").getAsJsonArray();
        // The total is the full entry count and can exceed the number of rows in this page.
        setTotal(getResultJson().get("data").getAsJsonObject().get("records").getAsLong());
        return (List<InvSheetFlowEntry>) GsonUtil.fromJson(requestArray,
                new TypeToken<List<InvSheetFlowEntry>>() {}.getType());
    }
}
