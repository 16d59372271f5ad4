/*
 * Submits the counted quantity for one entry of an inventory sheet flow. The flow id goes in the
 * path and the entry sequence number is sent as an argument; nothing is read back.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;

public class SubmitInvSheetFlowEntryActualQtyTask extends ApiTask<Void>  {

    public SubmitInvSheetFlowEntryActualQtyTask(long invSheetFlowId, int sheetEntrySeq, double actualQty) {
        super(ServerInfo.buildReqUrl("/api/inv_sheet_flow/submit_sheet_entry_actual_qty/" + invSheetFlowId));
        addArgument("sheetEntrySeq", sheetEntrySeq);
        addArgument("actualQty", actualQty);

        method = "POST";
    }

    @Override
    protected Void generateResult() {
        return null;
    }
}
