/*
 * Posts a QC disposal decision for one inspection record and copies it into the local copy of that
 * record. The constructor always sends the result code and assignee, and sends the solution and
 * comment only when they are not empty. After success, generateResult updates the locally stored
 * record with the same server id. If the mold needs repairing, it also queues a mold repairing
 * note.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.QcInspectRecord;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.lib.util.Checker;

public class SubmitDisposeResultTask extends ApiTask<Void> {

    /**
     * Server id of the inspection record. It is used both in the URL and to find the local record
     * after success.
     */
    private long mRecordId;
    private long mAssigneeId;
    private int mDisposeResult;
    private Optional<String> mSolution;
    private Optional<String> mComment;
    private boolean mMoldNeedRepairing;

    public SubmitDisposeResultTask(long recordId, int disposeResult, long assigneeId,
                                   Optional<String> solution, Optional<String> comment,
                                   boolean moldNeedRepairing) {
        super(ServerInfo.buildReqUrl("/api/qc/dispose/" + recordId));

        mRecordId = recordId;
        mAssigneeId = assigneeId;
        mDisposeResult = disposeResult;
        mSolution = solution;
        mComment = comment;
        mMoldNeedRepairing = moldNeedRepairing;

        addArgument("disposeResult", disposeResult);
        addArgument("assigneeId", assigneeId);
        if (!Checker.isEmpty(solution)) {
            addArgument("solution", solution.get());
        }
        if (!Checker.isEmpty(comment)) {
            addArgument("comment", comment.get());
        }
        method = "POST";
    }

    @Override
    protected Void generateResult() {
        // When no local record has this server id, nothing is saved locally and the method carries
        // on normally.
        QcInspectRecord record = QcInspectRecord.findByServerId(mRecordId);
        if (record != null) {
            record.assigneeId = mAssigneeId;
            record.disposeResult = mDisposeResult;
            if (mSolution.isPresent()) {
                record.solution = mSolution.get();
            }
            if (mComment.isPresent()) {
                record.disposeComment = mComment.get();
            }
            record.save();
        }
        if (mMoldNeedRepairing) {
            // The response's id is passed to the note task as its inspection record id. The note
            // task is queued with runInSerial rather than run here.
            long recordId = getResultJson().get("id").getAsLong();
            TaskManager.runInSerial(new SubmitMoldRepairingNoteTask(recordId));
        }
        return null;
    }
}
