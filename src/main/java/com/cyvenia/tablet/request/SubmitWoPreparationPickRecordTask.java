/*
 * Records a pick for the given wo preparation task with a POST whose path carries the task id. It
 * sends no arguments and reads no result.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;

public class SubmitWoPreparationPickRecordTask extends ApiTask<Void> {

    public SubmitWoPreparationPickRecordTask(long taskId) {
        super(ServerInfo.buildReqUrl("/api/inv/wo_preparation_task/pick/" + taskId));
        method = "POST";
    }

    @Override
    protected Void generateResult() {
        return null;
    }
}
