/*
 * Builds a request to the procedure node products endpoint and adds each filter only when it has a
 * value. When the call returns, it reads the product list from the response's data.rows array.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.Product;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.Checker;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;

public class PullProcedureNodeProductsTask extends ApiTask<List<Product>> {

    public PullProcedureNodeProductsTask(Optional<String> craft, Optional<Long> procedureNodeId, Optional<String> code) {
        super(ServerInfo.buildReqUrl("/api/proc/procedure_node/products"));

        if (!Checker.isEmpty(craft))
            addArgument("craft", craft.get());

        // The node id is sent under the name "machineId" and is left out when Checker.isZero holds
        // for it.
        if (!Checker.isZero(procedureNodeId))
            addArgument("machineId", procedureNodeId.get());

        if (!Checker.isEmpty(code))
            addArgument("code", code.get());
    }

    @Override
    protected List<Product> generateResult() {
        // Expects a response shaped like {"data":{"rows":[...]}}. If data or rows is missing, get
        // returns null and the chained call throws NullPointerException.
        JsonArray items = getResultJson().get("data").getAsJsonObject()
                .get("rows").getAsJsonArray();

        return GsonUtil.fromJson(items, new TypeToken<List<Product>>() {
        }.getType());
    }

}
