/*
 * Requests the last inspection for a producing record with a bodyless POST to a path that embeds
 * the record id. For example, id 42 gives /api/proc/producing_record/42/req_last_inspect.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;

public class SubmitProducingRecordLastInspectTask extends ApiTask<Void> {

    public SubmitProducingRecordLastInspectTask(long producingRecordId) {
        super(ServerInfo.buildReqUrl(String.format("/api/proc/producing_record/%s/req_last_inspect", producingRecordId)));
        method = "POST";
    }

    @Override
    protected Void generateResult() {
        return null;
    }
}
