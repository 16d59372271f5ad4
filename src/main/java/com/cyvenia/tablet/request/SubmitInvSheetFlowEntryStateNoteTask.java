/*
 * Posts the state notes for entries of an inventory sheet flow as one JSON array body. The list is
 * serialized when the task is built, so notes changed afterwards are not sent, and the response is
 * ignored.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.InvSheetFlowEntryStateNote;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;

public class SubmitInvSheetFlowEntryStateNoteTask extends ApiTask<Void>  {

    public SubmitInvSheetFlowEntryStateNoteTask(long invSheetFlowId, List<InvSheetFlowEntryStateNote> entryNotes) {
        super(ServerInfo.buildReqUrl("/api/inv_sheet_flow/submit_sheet_entry_note/" + invSheetFlowId));
        requestJsonBody = GsonUtil.toJson(entryNotes);
        method = "POST";
    }

    @Override
    protected Void generateResult() {
        return null;
    }
}
