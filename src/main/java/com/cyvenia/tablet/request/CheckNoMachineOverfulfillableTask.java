/*
 * Asks the server about a processing task and returns the count the server reports under
 * "fillableProcessingTaskCount".
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;

public class CheckNoMachineOverfulfillableTask extends ApiTask<Integer> {

    public CheckNoMachineOverfulfillableTask(long processingTaskId) {
        super(ServerInfo.buildReqUrl("/api/proc/check_no_machine_overfulfillable"));
        addArgument("processingTaskId", processingTaskId);
    }

    @Override
    protected Integer generateResult() {
        // The count is read from the top level of the response, not from "data"; a missing key
        // makes this throw.
        return getResultJson().get("fillableProcessingTaskCount").getAsInt();
    }
}
