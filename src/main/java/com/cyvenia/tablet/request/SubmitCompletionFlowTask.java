/*
 * Posts one step of the completion stock-in flow. The chosen Action picks the endpoint under
 * /api/proc_completion/stock_in/, and the boolean result member of the response becomes the task's
 * result.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;

public class SubmitCompletionFlowTask extends ApiTask<Boolean> {

    public enum Action {
        receive,
        qa_accept,
        qa_reject,
        stocking,
        confirm,
        needRecheck,
        rejectConfirm
    }

    public SubmitCompletionFlowTask(Action action) {
        // qa_accept, qa_reject and stocking keep their names in the path. Receive maps to
        // qa_receive, confirm to producing_confirm, needRecheck to need_recheck and rejectConfirm
        // to reject_confirm. For example, Action.confirm yields
        // /api/proc_completion/stock_in/producing_confirm.
        super(ServerInfo.buildReqUrl(
                "/api/proc_completion/stock_in/"
                        .concat(action == Action.receive ? "qa_receive" :
                                action == Action.qa_accept ? "qa_accept" :
                                        action == Action.qa_reject ? "qa_reject" :
                                                action == Action.stocking ? "stocking" :
                                                        action == Action.confirm ? "producing_confirm" :
                                                                action == Action.needRecheck ? "need_recheck" :
                                                        action == Action.rejectConfirm ? "reject_confirm" : ""
                        )
        ));
        this.method = "POST";
    }


  


    @Override
    protected Boolean generateResult() {
        // The result is read from the top-level result member, not from data.
        return getResultJson().get("result").getAsBoolean();
    }
}
