/*
 * Records the cause of an inventory sheet flow. It posts the cause event and note as arguments,
 * carries the flow id in the path, and ignores the response.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;

public class SubmitInvSheetFlowCauseTask extends ApiTask<Void>  {

    public SubmitInvSheetFlowCauseTask(long invSheetFlowId, String causeEvent, String causeNote) {
        super(ServerInfo.buildReqUrl("/api/inv_sheet_flow/cause/" + invSheetFlowId));
        addArgument("event", causeEvent);
        addArgument("note", causeNote);
        method = "POST";
    }

    @Override
    protected Void generateResult() {
        return null;
    }
}
