/*
 * Queries the receipts endpoint for receipts in one status, narrowed to the logged-in user's craft
 * when one is set, and optionally by product code and warehouse. The constructor and setters only
 * add request arguments, so the setters must be called before the task runs. generateResult then
 * reads data.rows from the response JSON and converts it to a receipt list with Gson.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.CompletionStockInReceipt;
import com.cyvenia.tablet.model.Dictionary;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mirovio.lib.util.Checker;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;

public class PullCompletionStockInReceiptTask extends ApiTask<List<CompletionStockInReceipt>>{

    public PullCompletionStockInReceiptTask(int filter) {
        super(ServerInfo.buildReqUrl("/api/proc_completion/stock_in/receipts"));

        // With no craft in the login state, no craft argument is sent, so the query is not limited
        // by craft.
        Dictionary craft = LoginState.getInstance().getCraft();
        if (craft != null)
            addArgument("craft", craft.dictKey);

        // QA_RECEIVED filter also includes unfilled receipts
        if (filter == CompletionStockInReceipt.QA_RECEIVED) {
            // Sent as a string array: filter 1 sends the status values "0" and "1", while any
            // other filter sends that single int.
            addArgument("status", new String[] {
                Integer.toString(CompletionStockInReceipt.UNFILLED),
                Integer.toString(CompletionStockInReceipt.QA_RECEIVED),
            });
        } else
            addArgument("status", filter);
    }

    public void setProductCode(String productCode) {
        // A value that Checker.isEmpty rejects adds no argument and leaves the query unfiltered by
        // product.
        if (!Checker.isEmpty(productCode))
            addArgument("productCode", productCode);
    }

    public void setWarehouse(String warehouse) {
        // The key uses the server's "wareHouse" spelling, which matches the model field.
        if (!Checker.isEmpty(warehouse))
            addArgument("wareHouse", warehouse);
    }

    @Override
    protected List<CompletionStockInReceipt> generateResult() {
        // Expects the response to hold data.rows. If either key is missing, get returns null and
        // the chained call throws.
        JsonObject json = getResultJson().get("data").getAsJsonObject();
        JsonArray ary = json.get("rows").getAsJsonArray();
        return GsonUtil.fromJson(ary, new TypeToken<List<CompletionStockInReceipt>>() {}.getType());
    }



}
