/*
 * Asks /api/proc/processing_tasks for processing tasks that match an optional craft, process line
 * and product code. The login's region ids are added when there are any. It returns the page of
 * ProcessingTask rows and keeps data.records as the total.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.ProcessingTask;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.Checker;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;
import java.util.Set;

public class PullProcessingTaskTask extends ApiTask<List<ProcessingTask>> {

    public PullProcessingTaskTask(
            Optional<String> craft,
            Optional<Long> processLineId,
            Optional<String> productCode) {
        super(ServerInfo.buildReqUrl("/api/proc/processing_tasks"));

        if (!Checker.isEmpty(craft)) {
            addArgument("craft", craft.get());
        }
        // The line id is screened with Checker.isZero rather than isEmpty, so an id that Checker
        // reports as zero is left out of the query.
        if (!Checker.isZero(processLineId)) {
            addArgument("processLineId", processLineId.get());
        }
        if (!Checker.isEmpty(productCode)) {
            addArgument("productCode", productCode.get());
        }
        Set<String> regionIds = LoginState.getInstance().getRegionIds();
        if (!Checker.isEmpty(regionIds)) {
            addArgument("regionIds", regionIds);
        }
    }

    @Override
    protected List<ProcessingTask> generateResult() {
        JsonArray rows = getResultJson().get("data").getAsJsonObject().get("rows").getAsJsonArray();
        // The total comes from the server's records count, not from the number of rows parsed.
        setTotal(getResultJson().get("data").getAsJsonObject().get("records").getAsLong());
        return GsonUtil.fromJson(rows, new TypeToken<List<ProcessingTask>>() {
        }.getType());
    }
}
