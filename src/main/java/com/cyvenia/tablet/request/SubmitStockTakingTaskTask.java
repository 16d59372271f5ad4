/*
 * Submits a stock taking task, serializing the whole object as the JSON body at construction.
 * Later changes to the object are not sent, and the response is ignored.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.InvStockTakingTask;
import com.mirovio.skeleton.util.GsonUtil;

public class SubmitStockTakingTaskTask extends ApiTask<Void>  {

    private volatile InvStockTakingTask mStockTakingTask;

    public SubmitStockTakingTaskTask(InvStockTakingTask stockTakingTask) {
        super(ServerInfo.buildReqUrl("/api/inv/submit_stock_taking_task"));

        mStockTakingTask = stockTakingTask;
        requestJsonBody = GsonUtil.toJson(stockTakingTask);
        method = "POST";
    }

    @Override
    protected Void generateResult() {
        return null;
    }
}
