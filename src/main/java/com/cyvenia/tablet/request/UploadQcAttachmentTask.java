/*
 * Uploads one quality-inspection attachment and then links it to its inspect record. run uploads
 * the file through UploadAttachmentTask, stores the returned handle and serverId, and passes the
 * serverId as attachmentId to the parent task's POST. generateResult queues a link to an error
 * report when one is set, then deletes the local record.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.Attachment;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.LLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadQcAttachmentTask extends ApiTask<Void> {
    private final Attachment mAttachment;

    public UploadQcAttachmentTask(Attachment attachment) {
        // The inspect record id is fixed into the URL at construction time.
        super(ServerInfo.buildReqUrl("/api/qc/save_attachment/" + attachment.inspectRecordServerId));
        mAttachment = attachment;
        this.method = "POST";
    }

    @Override
    public Void run() {
        UploadAttachmentTask uploadTask = new UploadAttachmentTask(new File(mAttachment.localImagePath));
        Attachment resp = uploadTask.run();
        // A failed upload copies its error and returns before the save request is sent.
        if (uploadTask.getErrorDetails() != null) {
            setErrorDetails(uploadTask.getErrorDetails());
            return null;
        }

        LLog.d("Upload completed. " + uploadTask.url + resp.serverId);
        mAttachment.handle = resp.handle;
        mAttachment.serverId = resp.serverId;
        mAttachment.save();
        LLog.d("Attachment %s(%s) saved. ", resp.handle, resp.serverId);

        // Link the uploaded attachment to the inspect record
        addArgument("attachmentId", resp.serverId);

        return super.run();
    }

    @Override
    protected Void generateResult() {
        // A zero errorReportId means there is no error report to link, so only the deletion
        // follows.
        if (!Checker.isZero(mAttachment.errorReportId)) {
            List<Long> serverIds = new ArrayList<>();
            serverIds.add(mAttachment.serverId);
            TaskManager.runInSerial(new SubmitNgErrorReportAttachmentsTask(mAttachment.errorReportId, serverIds));
        }
        mAttachment.delete();
        return null;
    }
}
