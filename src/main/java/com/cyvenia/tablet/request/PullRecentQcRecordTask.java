/*
 * Fetches the most recent QC inspection report of one product. It maps the report from the
 * top-level recentRecord member, not from data as the other tasks here do.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.QcInspectRecord;
import com.mirovio.skeleton.util.GsonUtil;

public class PullRecentQcRecordTask extends ApiTask<QcInspectRecord> {

    public PullRecentQcRecordTask(String productCode) {
        super(ServerInfo.buildReqUrl("/api/qc/find_recent_report"));
        addArgument("productCode", productCode);
    }

    @Override
    protected QcInspectRecord generateResult() {
        return GsonUtil.fromJson(getResultJson().get("recentRecord"), QcInspectRecord.class);
    }
}
