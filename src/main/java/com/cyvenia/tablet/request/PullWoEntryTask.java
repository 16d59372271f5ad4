/*
 * Lists work order material entries from /api/proc/wo_entries. Callers add the optional product
 * code and ongoing filters through the setters before the task runs. The result is a page of
 * WorkOrderMaterialEntry rows with the total from data.records.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.WorkOrderMaterialEntry;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.mirovio.lib.util.Checker;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;

public class PullWoEntryTask extends ApiTask<List<WorkOrderMaterialEntry>> {


    public PullWoEntryTask() {
        super(ServerInfo.buildReqUrl("/api/proc/wo_entries"));
    }

    public void setProductCode(String productCode) {
        if (!Checker.isEmpty(productCode)) {
            addArgument("productCode", productCode);
        }
    }

    /**
     * Null leaves the filter out, while Boolean.FALSE is sent as onGoing=false, so the three
     * states stay distinct.
     */
    public void setOnGoing(Boolean onGoing) {
        if (onGoing != null) {
          addArgument("onGoing", onGoing);
        }
    } 

    @Override
    protected List<WorkOrderMaterialEntry> generateResult() {
        JsonArray rows = getResultJson().get("data").getAsJsonObject().get("rows").getAsJsonArray();
        setTotal(getResultJson().get("data").getAsJsonObject().get("records").getAsLong());
        return GsonUtil.fromJson(rows, new TypeToken<List<WorkOrderMaterialEntry>>() {
        }.getType());
    }
}
