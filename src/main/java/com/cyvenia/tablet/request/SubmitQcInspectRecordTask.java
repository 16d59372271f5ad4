/*
 * Uploads a QC inspection record and then queues follow-up work. The JSON body is built in run,
 * not in the constructor, so it reflects the record as it is at send time. generateResult stores
 * the returned server id locally and may queue an NG error report for the record. It then stamps
 * each local attachment with the server id before queuing that attachment's upload.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.AccountInfo;
import com.cyvenia.tablet.model.AffairTask;
import com.cyvenia.tablet.model.Attachment;
import com.cyvenia.tablet.model.QcInspectRecord;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;

public class SubmitQcInspectRecordTask extends ApiTask<Void> {

    /**
     * Being non-null only marks that an error report is wanted. The report itself takes its
     * product code from the inspect record, not from this field.
     */
    public String mErrorReportProductCode;
    private String mNgErrorNote;
    private QcInspectRecord mInspectRecord;

    public SubmitQcInspectRecordTask(QcInspectRecord inspectRecord) {
        super(ServerInfo.buildReqUrl("/api/qc/save_record"));
        mInspectRecord = inspectRecord;
        method = "POST";
    }

    public void setErrorReportProductCode(String productCode, String ngErrorNote) {
        mErrorReportProductCode = productCode;
        mNgErrorNote = ngErrorNote;
    }

    @Override
    public Void run() {
        // A positive assignee id is wrapped in a new affair task whose assignee holds only that
        // server id. This replaces any existing affairTask before serialization.
        if (mInspectRecord.assigneeId > 0) {
            mInspectRecord.affairTask = new AffairTask();
            mInspectRecord.affairTask.assignee = new AccountInfo();
            mInspectRecord.affairTask.assignee.serverId = mInspectRecord.assigneeId;
        }
        requestJsonBody = GsonUtil.toJson(mInspectRecord);

        return super.run();
    }

    @Override
    protected Void generateResult() {
        // update inspect record serverId
        mInspectRecord.serverId = getResultJson().get("id").getAsLong();
        mInspectRecord.save();

        // Attachments are found by the record's local id. The same list feeds both the error
        // report and the uploads below.
        List<Attachment> records = Attachment.findByInspectRecordId(mInspectRecord.getId());

        // add task to upload error report
        if (mErrorReportProductCode != null)
            TaskManager.runInSerial(new SubmitNgErrorReportTask(mInspectRecord,
                    mNgErrorNote, records, 3));

        // add task to upload attachments
        for (Attachment attachment : records) {
            attachment.inspectRecordServerId = mInspectRecord.serverId;
            attachment.save();

            TaskManager.runInSerial(new UploadQcAttachmentTask(attachment));
        }

        return null;
    }
}
