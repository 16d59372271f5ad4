/*
 * Lists work orders from /api/proc/work_orders. The order type is fixed at construction, while
 * product code, ongoing state, fuzzy text and code are optional setters to call before the task
 * runs. Each string filter is dropped when empty. The response's data.rows become WorkOrder
 * objects, and data.records is kept as the total.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.WorkOrder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.mirovio.lib.util.Checker;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;

public class PullWorkOrderTask extends ApiTask<List<WorkOrder>> {


    /**
     * The argument is named orderType but goes out under the key workOrderType. An empty value
     * sends no such argument.
     */
    public PullWorkOrderTask(String orderType) {
        super(ServerInfo.buildReqUrl("/api/proc/work_orders"));

        if (!Checker.isEmpty(orderType)) {
            addArgument("workOrderType", orderType);
        }
    }

    public void setProductCode(String productCode) {
        if (!Checker.isEmpty(productCode)) {
            addArgument("productCode", productCode);
        }
    }

    /**
     * Only null omits onGoing; false is sent.
     */
    public void setOnGoing(Boolean onGoing) {
        if (onGoing != null) {
            addArgument("onGoing", onGoing);
        }
    } 

    public void setFuzzy(String fuzzy) {
        if (!Checker.isEmpty(fuzzy)) {
            addArgument("fuzzy", fuzzy);
        }
    }

    public void setCode(String code) {
        if (!Checker.isEmpty(code)) {
            addArgument("code", code);
        }
    }

    @Override
    protected List<WorkOrder> generateResult() {
        JsonArray rows = getResultJson().get("data").getAsJsonObject().get("rows").getAsJsonArray();
        setTotal(getResultJson().get("data").getAsJsonObject().get("records").getAsLong());
        return GsonUtil.fromJson(rows, new TypeToken<List<WorkOrder>>() {
        }.getType());
    }
}
