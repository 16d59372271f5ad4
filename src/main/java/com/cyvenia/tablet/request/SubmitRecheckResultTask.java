/*
 * Posts the recheck outcome for a QC inspection record and copies it into the local copy if one is
 * stored. pass is always sent. The assignee and comment are sent only when Checker reports them
 * non-zero or non-empty.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.QcInspectRecord;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.Checker;

public class SubmitRecheckResultTask extends ApiTask<Void> {

    private long mRecordId;
    private boolean mPass;
    private Optional<Long> mAssigneeId;
    private Optional<String> mComment;

    public SubmitRecheckResultTask(long recordId, boolean pass,
                                   Optional<Long> assigneeId, Optional<String> comment) {
        super(ServerInfo.buildReqUrl("/api/qc/recheck/" + recordId));

        // The constructor arguments are kept so generateResult can apply the same outcome to the
        // local record after the server accepts it.
        mRecordId = recordId;
        mPass = pass;
        mAssigneeId = assigneeId;
        mComment = comment;

        addArgument("pass", pass);
        if (!Checker.isZero(assigneeId)) {
            addArgument("assigneeId", assigneeId.get());
        }
        if (!Checker.isEmpty(comment)) {
            addArgument("comment", comment.get());
        }
        method = "POST";
    }

    @Override
    protected Void generateResult() {
        QcInspectRecord record = QcInspectRecord.findByServerId(mRecordId);
        if (record != null) {
            // A pass sets local status to 2; a fail sets it to 0.
            record.status = mPass ? 2 : 0;
            // The local assignee and comment are set whenever the Optional is present, judged by
            // isPresent rather than by the Checker tests used for the request.
            if (mAssigneeId.isPresent()) {
                record.assigneeId = mAssigneeId.get();
            }
            if (mComment.isPresent()) {
                record.reDisposeComment = mComment.get();
            }
            record.save();
        }
        return null;
    }
}
