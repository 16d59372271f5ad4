/*
 * Fetches the scheduling orders for one craft, product and machine, leaving out the given
 * processing tasks. The result is read from the top-level "data" array.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.SchedulingOrder;
import com.google.gson.reflect.TypeToken;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;

public class PullCompletionExceedDataTask extends ApiTask<List<SchedulingOrder>> {

    public PullCompletionExceedDataTask(List<Long> processingTaskIds, String craft, Long productId, Long machineId) {
        super(ServerInfo.buildReqUrl("/api/proc/completion_exceed_data"));
        // All four arguments are added regardless of their values.
        addArgument("craft", craft);
        // The given processing task ids are sent as ids to exclude.
        addArgument("excludeIds", processingTaskIds);
        addArgument("productId",productId);
        addArgument("machineId",machineId);
    }

    @Override
    protected List<SchedulingOrder> generateResult() {
        return (List<SchedulingOrder>) GsonUtil.fromJson(getResultJson().get("data").getAsJsonArray(),
                new TypeToken<List<SchedulingOrder>>() {
                }.getType());
    }
}
