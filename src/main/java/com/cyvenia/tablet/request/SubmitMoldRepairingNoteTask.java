/*
 * Asks the server to create a mold repairing note for one QC inspection record, tagged with the
 * craft of the current login.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.ServerInfo;

public class SubmitMoldRepairingNoteTask extends ApiTask<Void> {

    public SubmitMoldRepairingNoteTask(long qcInspectRecordId) {
        super(ServerInfo.buildReqUrl("/api/proc/mold_repairing_note/create"));
        addArgument("qcInspectRecordId", qcInspectRecordId);
        // LoginState must already hold a non-null craft here, because its dictKey is read when the
        // task is constructed.
        addArgument("craft", LoginState.getInstance().getCraft().dictKey);
        method = "POST";
    }

    @Override
    protected Void generateResult() {
        return null;
    }
}
