/*
 * Uploads the files of a defective product's attachments, then posts the attachment list as JSON
 * to the product's save endpoint. run uploads each attachment that has no handle yet through
 * UploadAttachmentTask, stores the returned handle and serverId locally, and then lets the parent
 * task send the body. generateResult may queue a task linking the server ids to an error report,
 * then deletes the local records.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.Attachment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.LLog;
import com.mirovio.skeleton.util.GsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadNgProductAttachmentTask extends ApiTask<Void> {
    private long mProductId;
    private final List<Attachment> mAttachments;

    public UploadNgProductAttachmentTask(long nProductId, List<Attachment> attachments) {
        super(ServerInfo.buildReqUrl("/api/ng/save_product_attachments/" + nProductId));
        mProductId = nProductId;
        mAttachments = attachments;
        this.method = "POST";
    }

    @Override
    public Void run() {
        // Upload attachments
        for (Attachment nextAttachment : mAttachments) {
            if (isCancelled()) return null;
            // A set handle marks an attachment as already uploaded, so a rerun after a failure
            // resumes with the ones still pending.
            if (!Checker.isEmpty(nextAttachment.handle))
                continue;

            UploadAttachmentTask uploadTask = new UploadAttachmentTask(new File(nextAttachment.localImagePath));
            Attachment resp = uploadTask.run();
            // The first failed upload stops the loop; attachments uploaded before it keep their
            // saved handle and serverId.
            if (uploadTask.getErrorDetails() != null) {
                setErrorDetails(uploadTask.getErrorDetails());
                return null;
            }

            LLog.d("Upload completed. " + uploadTask.url + resp.serverId);
            nextAttachment.handle = resp.handle;
            nextAttachment.serverId = resp.serverId;
            nextAttachment.save();
            LLog.d("Attachment %s(%s) saved. ", nextAttachment.handle, nextAttachment.serverId);
        }
        if (isCancelled()) return null;

        // Save attachments
        JsonArray array = GsonUtil.toJsonTree(mAttachments).getAsJsonArray();
        JsonObject obj;
        for (int i = 0; i < array.size(); i++) {
            obj = array.get(i).getAsJsonObject();
            // Each serialized attachment gets a copy of its id field under the attachmentId name
            // alongside the original.
            obj.add("attachmentId", obj.get("id"));
        }
        requestJsonBody = array.toString();
        return super.run();
    }

    @Override
    protected Void generateResult() {

        // The error report id is read only from the first attachment and applied to the server ids
        // of the whole list.
        if (!Checker.isEmpty(mAttachments) && !Checker.isZero(mAttachments.get(0).errorReportId)) {
            List<Long> serverIds = new ArrayList<>();
            for (Attachment attachment : mAttachments) {
                serverIds.add(attachment.serverId);
            }
            TaskManager.runInSerial(new SubmitNgErrorReportAttachmentsTask(mAttachments.get(0).errorReportId, serverIds));
        }

        for (Attachment attachment : mAttachments) {
            // Local records are removed once the result is generated, so they are not uploaded
            // again.
            attachment.delete();
        }
        return null;
    }
}
