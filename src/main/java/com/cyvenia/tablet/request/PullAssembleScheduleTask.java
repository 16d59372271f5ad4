/*
 * Requests a paged list of assemble schedules. It adds only the filters that are present, plus the
 * login's region ids. It then takes the rows as the result and the "records" count as the total.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.AssembleSchedule;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.Checker;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;
import java.util.Set;

public class PullAssembleScheduleTask extends ApiTask<List<AssembleSchedule>> {

    public PullAssembleScheduleTask(Optional<String> craft,
                                    Optional<String> productOrderCode,
                                    Optional<String> productCode) {
        super(ServerInfo.buildReqUrl("/api/proc/assemble/assemble_schedules"));
        // Each optional filter is added only when it is non-empty; an empty value sends no
        // argument at all rather than a blank one.
        if (!Checker.isEmpty(craft)) {
            addArgument("craft", craft.get());
        }
        if (!Checker.isEmpty(productOrderCode)) {
            addArgument("productOrderCode", productOrderCode.get());
        }

        if (!Checker.isEmpty(productCode)) {
            addArgument("productCode", productCode.get());
        }

        // Region ids are read from LoginState when the task is constructed, so later region
        // changes do not affect this task.
        Set<String> regionIds = LoginState.getInstance().getRegionIds();
        if (!Checker.isEmpty(regionIds)) {
            addArgument("regionIds", regionIds);
        }
    }

    @Override
    protected List<AssembleSchedule> generateResult() {
        // The page lives in data.rows, and the full match count lives in data.records.
        JsonArray dataArray = getResultJson().get("data").getAsJsonObject().get("rows").getAsJsonArray();
        // The total is the server-side record count, which can exceed the number of rows in this
        // page.
        setTotal(getResultJson().get("data").getAsJsonObject().get("records").getAsLong());
        return (List<AssembleSchedule>) GsonUtil.fromJson(dataArray,
                new TypeToken<List<AssembleSchedule>>() {
                }.getType());
    }
}
