/*
 * Requests a paged list of completion stock-in receipts. Craft, status and region filters are set
 * at construction, product code and warehouse can be added through setters, and the rows and
 * records count are read from "data".
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.CompletionFlow;
import com.cyvenia.tablet.model.Dictionary;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.mirovio.lib.util.Checker;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;
import java.util.Set;

public class PullCompletionFlowTask extends ApiTask<List<CompletionFlow>> {

    public PullCompletionFlowTask(int status, boolean isAll) {
        super(ServerInfo.buildReqUrl("/api/proc_completion/stock_in/receipts"));
        // When isAll is false and LoginState holds a craft, results are narrowed to that craft's
        // dictKey; when isAll is true, no craft filter is sent.
        if (!isAll) {
            Dictionary craft = LoginState.getInstance().getCraft();
            if (craft != null) {
                addArgument("craft", craft.dictKey);
            }
        }
        // Status 1 is widened to the two values "0" and "1"; any other status, for example 2, is
        // sent as that single number.
        if (status == 1) {
            addArgument("status", new String[]{ Integer.toString(0), Integer.toString(1)});
        }
        else {
            addArgument("status", status);
        }

        // Region ids come from LoginState at construction time and are added only when non-empty.
        Set<String> regionIds = LoginState.getInstance().getRegionIds();
        if(!Checker.isEmpty(regionIds)) {
            addArgument("regionIds", regionIds);
        }
    }


    /**
     * Empty or null codes are ignored, so this filter is optional.
     */
    public void setProductCode(String productCode) {
        if (!Checker.isEmpty(productCode)) {
            addArgument("productCode", productCode);
        }
    }

    public void setWarehouse(String warehouse) {
        if (!Checker.isEmpty(warehouse)) {
            // The argument key is spelled "wareHouse".
            addArgument("wareHouse", warehouse);
        }
    }

    @Override
    protected List<CompletionFlow> generateResult() {
        // The page lives in data.rows, and data.records is the total match count, which can exceed
        // the number of rows in this page.
        JsonArray dataArray = getResultJson().get("data").getAsJsonObject().get("rows").getAsJsonArray();
        setTotal(getResultJson().get("data").getAsJsonObject().get("records").getAsLong());
        return (List<CompletionFlow>) GsonUtil.fromJson(dataArray,
                new TypeToken<List<CompletionFlow>>() {
                }.getType());
    }
}
