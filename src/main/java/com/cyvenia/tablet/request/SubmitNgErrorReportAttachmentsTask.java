/*
 * Links attachments, given by their ids, to an NG error report. It posts the report id and the id
 * list, leaves the list's encoding to addArgument, and reads no result.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;

import java.util.List;

public class SubmitNgErrorReportAttachmentsTask extends ApiTask<Void> {

    public SubmitNgErrorReportAttachmentsTask(long ngErrorReportId, List<Long> ngErrorReportAttachmentIds) {
        super(ServerInfo.buildReqUrl("/api/ng/submit_ng_error_report_attachments"));
        addArgument("errorReportId", ngErrorReportId);
        addArgument("attachmentIds", ngErrorReportAttachmentIds);
        method = "POST";
    }

    @Override
    protected Void generateResult() {
        return null;
    }
}
