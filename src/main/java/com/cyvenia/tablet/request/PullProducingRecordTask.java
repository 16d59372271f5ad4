/*
 * Lists producing records from /api/proc/producing_record for the craft of the logged-in user. The
 * list is narrowed by optional machine, inspection statuses, product code, completion filter and
 * the login's region ids. It returns one page of ProducingRecord rows with the total from
 * data.records.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.ProducingRecord;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.Checker;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;
import java.util.Set;

public class PullProducingRecordTask extends ApiTask<List<ProducingRecord>> {

    public PullProducingRecordTask(
            Optional<String> machineCode,
            Optional<Integer> firstInspectStatus,
            Optional<Integer> lastInspectStatus,
            Optional<String> productCode,
            Optional<Boolean> filterCompleted) {
        super(ServerInfo.buildReqUrl("/api/proc/producing_record"));

        // Unlike the other filters, craft is always sent and comes from the login state. If
        // getCraft() returns null, reading dictKey throws when the task is constructed.
        addArgument("craft", LoginState.getInstance().getCraft().dictKey);
        if (!Checker.isEmpty(machineCode)) {
            addArgument("machineCode", machineCode.get());
        }
        // The status filters test only isPresent, so a present status of 0 is still sent.
        if (firstInspectStatus.isPresent()) {
            addArgument("firstInspectStatus", firstInspectStatus.get());
        }
        if (lastInspectStatus.isPresent()) {
            addArgument("lastInspectStatus", lastInspectStatus.get());
        }
        if (!Checker.isEmpty(productCode)) {
            addArgument("productCode", productCode.get());
        }
        // Optional.of(false) sends filterCompleted=false rather than omitting the argument.
        if (filterCompleted.isPresent()) {
            addArgument("filterCompleted", filterCompleted.get());
        }
        Set<String> regionIds = LoginState.getInstance().getRegionIds();
        if (!Checker.isEmpty(regionIds)) {
            addArgument("regionIds", regionIds);
        }
    }

    @Override
    protected List<ProducingRecord> generateResult() {
        JsonArray rows = getResultJson().get("data").getAsJsonObject().get("rows").getAsJsonArray();
        setTotal(getResultJson().get("data").getAsJsonObject().get("records").getAsLong());
        return GsonUtil.fromJson(rows, new TypeToken<List<ProducingRecord>>() {
        }.getType());
    }
}
