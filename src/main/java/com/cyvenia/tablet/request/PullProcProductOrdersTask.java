/*
 * Queries assembly product orders from /api/proc/assemble/product_orders. It filters by optional
 * craft and order code plus the logged-in user's region ids. It reads back one page of
 * ProductOrder rows and stores data.records as the total.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.ProductOrder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.Checker;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;
import java.util.Set;

public class PullProcProductOrdersTask extends ApiTask<List<ProductOrder>> {

    public PullProcProductOrdersTask(
            Optional<String> craft,
            Optional<String> productOrderCode) {
        super(ServerInfo.buildReqUrl("/api/proc/assemble/product_orders"));
        
        if (!Checker.isEmpty(craft)) {
            addArgument("craft", craft.get());
        }
        if (!Checker.isEmpty(productOrderCode)) {
            addArgument("productOrderCode", productOrderCode.get());
        }
        
        // Region ids are read from the shared login state when the task is built, so a later
        // change is not picked up. An empty set sends no regionIds argument.
        Set<String> regionIds = LoginState.getInstance().getRegionIds();
        if (!Checker.isEmpty(regionIds)) {
            addArgument("regionIds", regionIds);
        }
    }

    @Override
    protected List<ProductOrder> generateResult() {
        // Gson's get returns null for a missing member, so a response without data, rows or
        // records throws here.
        JsonArray rows = getResultJson().get("data").getAsJsonObject().get("rows").getAsJsonArray();
        setTotal(getResultJson().get("data").getAsJsonObject().get("records").getAsLong());
        return GsonUtil.fromJson(rows, new TypeToken<List<ProductOrder>>() {
        }.getType());
    }
}
