/*
 * Requests the stock taking location list from /api/inv/list_stock_taking/locations with no
 * arguments. It maps data.rows to InvLocation objects and stores data.records as the total.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.InvLocation;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;

public class PullStockTakingTaskLocationTask extends ApiTask<List<InvLocation>> {

    public PullStockTakingTaskLocationTask() {
        super(ServerInfo.buildReqUrl("/api/inv/list_stock_taking/locations"));
    }

    @Override
    protected List<InvLocation> generateResult() {
        JsonArray rows = getResultJson().get("data").getAsJsonObject().get("rows").getAsJsonArray();
        setTotal(getResultJson().get("data").getAsJsonObject().get("records").getAsLong());
        return GsonUtil.fromJson(rows, new TypeToken<List<InvLocation>>() {
        }.getType());
    }
}
