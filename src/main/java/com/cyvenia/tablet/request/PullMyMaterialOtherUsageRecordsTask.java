/*
 * Requests a paged list of the current user's other-material usage records for the login's craft,
 * optionally filtered by search text. It returns data.rows as the result and data.records as the
 * total.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.MaterialUsageRecord;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.Checker;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;

public class PullMyMaterialOtherUsageRecordsTask extends ApiTask<List<MaterialUsageRecord>> {

    public PullMyMaterialOtherUsageRecordsTask(Optional<String> search) {
        super(ServerInfo.buildReqUrl("/api/proc/my_material_other_usage_records"));
        // A craft must be set in LoginState before this task is constructed, because its dictKey
        // is read directly here.
        addArgument("craft", LoginState.getInstance().getCraft().dictKey);
        // The search argument is added only when present and non-empty.
        if (!Checker.isEmpty(search)) {
            addArgument("search", search.get());
        }
    }

    @Override
    protected List<MaterialUsageRecord> generateResult() {
        JsonArray dataArray = getResultJson().get("data").getAsJsonObject().get("rows").getAsJsonArray();
        // The total is the server-side count and can exceed the number of rows in this page.
        setTotal(getResultJson().get("data").getAsJsonObject().get("records").getAsLong());
        return (List<MaterialUsageRecord>) GsonUtil.fromJson(dataArray,
                new TypeToken<List<MaterialUsageRecord>>() {
                }.getType());
    }
}
