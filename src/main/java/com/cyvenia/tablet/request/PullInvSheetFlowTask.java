/*
 * Requests a paged list of inventory sheet flows, filtered by an optional sheet code and an
 * optional search text. It returns data.rows as the result and stores data.records as the total.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.InvSheetFlow;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.Checker;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;

public class PullInvSheetFlowTask extends ApiTask<List<InvSheetFlow>> {

    public PullInvSheetFlowTask(Optional<String> sheetCode, Optional<String> search) {
        super(ServerInfo.buildReqUrl("/api/inv_sheet_flow/list/data"));
        // An absent or empty sheet code sends no argument.
        if (!Checker.isEmpty(sheetCode)) {
            addArgument("sheetCode", sheetCode.get());
        }

        // An absent or empty search text sends no argument.
        if (!Checker.isEmpty(search)) {
            addArgument("search", search.get());
        }
    }

    @Override
    protected List<InvSheetFlow> generateResult() {
        JsonArray requestArray = getResultJson().get("data").getAsJsonObject().get("rows").getAsJsonArray();
        // The total is the server-side count and can exceed the number of rows in this page.
        setTotal(getResultJson().get("data").getAsJsonObject().get("records").getAsLong());
        return (List<InvSheetFlow>) GsonUtil.fromJson(requestArray,
                new TypeToken<List<InvSheetFlow>>() {}.getType());
    }
}
