/*
 * Posts one state-changing action on completion stock-in receipts and reports the server's boolean
 * result. The action chooses the endpoint path at construction, the method is set to POST, and
 * generateResult reads the result field from the response.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;

public class SubmitCompletionStockInReceiptTask extends ApiTask<Boolean> {

    public SubmitCompletionStockInReceiptTask(Action action) {
        // Each action maps to its own path segment, and confirm maps to producing_confirm. Any
        // value matching none of them yields an empty segment.
        super(ServerInfo.buildReqUrl("/api/proc_completion/stock_in/" +

            (action == Action.receive       ? "qa_receive" :
             action == Action.qa_accept     ? "qa_accept" :
             action == Action.qa_reject     ? "qa_reject" :
             action == Action.stocking      ? "stocking" :
             action == Action.confirm       ? "producing_confirm" :
             action == Action.needRecheck   ? "need_recheck" :
             action == Action.rejectConfirm ? "reject_confirm" :
             "" )));
        this.method = "POST";
    }

    @Override
    protected Boolean generateResult() {
        return getResultJson().get("result").getAsBoolean();
    }

    /**
     * These names exist only on the Java side, and the path strings sent to the server come from
     * the constructor's mapping.
     */
    public enum Action {
        receive,
        qa_accept,
        qa_reject,
        stocking,
        confirm,
        needRecheck,
        rejectConfirm
    }

}
