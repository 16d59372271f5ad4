/*
 * Lists merged scheduling orders from /api/proc/scheduling_orders. It filters by optional craft,
 * machine id, product code and visibility, plus the login's region ids. It returns a page of
 * MergedSchedulingOrder rows with the total from data.records.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.MergedSchedulingOrder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.Checker;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;
import java.util.Set;

public class PullSchedulingOrdersTask extends ApiTask<List<MergedSchedulingOrder>> {

    public PullSchedulingOrdersTask(
            Optional<String> craft,
            Optional<Long> machineId,
            Optional<String> productCode,
            Optional<Boolean> visible) {
        super(ServerInfo.buildReqUrl("/api/proc/scheduling_orders"));

        if (!Checker.isEmpty(craft)) {
            addArgument("craft", craft.get());
        }
        // Machine id uses Checker.isZero, so an id that Checker treats as zero is omitted. Visible
        // uses isPresent, so Optional.of(false) is sent as visible=false.
        if (!Checker.isZero(machineId)) {
            addArgument("machineId", machineId.get());
        }
        if (!Checker.isEmpty(productCode)) {
            addArgument("productCode", productCode.get());
        }
        if (visible.isPresent()) {
            addArgument("visible", visible.get());
        }
        Set<String> regionIds = LoginState.getInstance().getRegionIds();
        if (!Checker.isEmpty(regionIds)) {
            addArgument("regionIds", regionIds);
        }
    }

    @Override
    protected List<MergedSchedulingOrder> generateResult() {
        // Gson's get returns null for a missing member, so a response without data.rows or
        // data.records throws here.
        JsonArray rows = getResultJson().get("data").getAsJsonObject().get("rows").getAsJsonArray();
        setTotal(getResultJson().get("data").getAsJsonObject().get("records").getAsLong());
        return GsonUtil.fromJson(rows, new TypeToken<List<MergedSchedulingOrder>>() {
        }.getType());
    }
}
