/*
 * Saves a material usage record on the server. It then writes the server-assigned id back into the
 * same record object the caller passed in.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.MaterialUsageRecord;
import com.mirovio.skeleton.util.GsonUtil;

public class SubmitMaterialUsageRecordTask extends ApiTask<Void> {

    private volatile MaterialUsageRecord mMaterialUsageRecord;

    public SubmitMaterialUsageRecordTask(MaterialUsageRecord materialUsageRecord) {
        super(ServerInfo.buildReqUrl("/api/proc/save_material_usage_record"));

        mMaterialUsageRecord = materialUsageRecord;
        // The body is serialized here, so changes made to the record after construction are not
        // sent.
        requestJsonBody = GsonUtil.toJson(materialUsageRecord);
        method = "POST";
    }

    @Override
    protected Void generateResult() {
        mMaterialUsageRecord.serverId = getResultJson().get("id").getAsLong();
        return null;
    }
}
