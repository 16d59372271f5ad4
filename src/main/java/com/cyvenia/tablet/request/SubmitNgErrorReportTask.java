/*
 * Files an NG error report for a product. Once the server returns the report id, it stamps that id
 * onto the given local attachments and saves them. All three constructors build the same body
 * shape: a product object plus note and source, differing only in how the product is identified.
 * The third also links the report to a QC inspection record. The body is fixed when the task is
 * constructed.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.Attachment;
import com.cyvenia.tablet.model.QcInspectRecord;
import com.mirovio.lib.util.Checker;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubmitNgErrorReportTask extends ApiTask<Void> {

    /**
     * Local attachments to update after success. When Checker.isEmpty reports this list empty,
     * generateResult saves nothing.
     */
    private List<Attachment> mAttachments;

    public SubmitNgErrorReportTask(long productId, String operatorNote,
                                   List<Attachment> attachments, int source) {
        super(ServerInfo.buildReqUrl("/api/ng/submit_ng_error_report"));
        mAttachments = attachments;

        Map<String, Object> param = new HashMap<>();
        Map<String, Object> product = new HashMap<>();
        // Identifies the product by its server id alone, nested as product: {id: ...}.
        product.put("id", productId);
        param.put("product", product);
        param.put("note", operatorNote);
        param.put("source", source);
        requestJsonBody = GsonUtil.toJson(param);

        method = "POST";
    }

    public SubmitNgErrorReportTask(String productCode, String operatorNote,
                                   List<Attachment> attachments, int source) {
        super(ServerInfo.buildReqUrl("/api/ng/submit_ng_error_report"));
        mAttachments = attachments;

        Map<String, Object> param = new HashMap<>();
        Map<String, Object> product = new HashMap<>();
        // Identifies the product by its generated code instead of its id.
        product.put("generatedCode", productCode);
        param.put("product", product);
        param.put("note", operatorNote);
        param.put("source", source);
        requestJsonBody = GsonUtil.toJson(param);

        method = "POST";
    }

    public SubmitNgErrorReportTask(QcInspectRecord inspectRecord, String operatorNote,
                                   List<Attachment> attachments, int source) {
        super(ServerInfo.buildReqUrl("/api/ng/submit_ng_error_report"));
        mAttachments = attachments;

        Map<String, Object> param = new HashMap<>();
        Map<String, Object> product = new HashMap<>();
        // Both the product code and the record id come from the inspect record, so its serverId
        // should already be set. SubmitQcInspectRecordTask creates this task only after assigning
        // it.
        product.put("generatedCode", inspectRecord.productCode);
        param.put("product", product);
        Map<String, Object> ir = new HashMap<>();
        ir.put("id", inspectRecord.serverId);
        param.put("qcInspectRecord", ir);
        param.put("note", operatorNote);
        param.put("source", source);
        requestJsonBody = GsonUtil.toJson(param);

        method = "POST";
    }

    @Override
    protected Void generateResult() {
        if (!Checker.isEmpty(mAttachments)) {
            for (Attachment attachment : mAttachments) {
                // Every attachment gets the same report id, read from the response on each pass of
                // the loop.
                attachment.errorReportId = getResultJson().get("id").getAsLong();
                attachment.save();
            }
        }
        return null;
    }
}
