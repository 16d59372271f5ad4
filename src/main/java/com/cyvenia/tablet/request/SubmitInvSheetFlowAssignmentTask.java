/*
 * Assigns an inventory sheet flow to an account. It posts the account id and a note, carries the
 * flow id in the URL path, and reads nothing back.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;

public class SubmitInvSheetFlowAssignmentTask extends ApiTask<Void>  {

    public SubmitInvSheetFlowAssignmentTask(long invSheetFlowId, long accountId, String note) {
        super(ServerInfo.buildReqUrl("/api/inv_sheet_flow/assign/" + invSheetFlowId));
        addArgument("accountId", accountId);
        addArgument("note", note);
        method = "POST";
    }

    @Override
    protected Void generateResult() {
        return null;
    }
}
