/*
 * Submits completion records for several processing tasks in one POST. The constructor builds the
 * whole JSON body from the date, the per-task completion objects and the employee ids. No response
 * data is read, so the result is always null.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.WastageReason;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class BatchSubmitCompletionFormTask extends ApiTask<Void> {

    public BatchSubmitCompletionFormTask(DateTime completionDate,
                                         List<TaskCompletionVO> taskCompletionVOs,
                                         List<Long> selectedEmployeeIds) {
        super(ServerInfo.buildReqUrl("/api/proc/assemble/batch_submit_completion"));

        Map<String, Object> data = new HashMap<>();
        // Sent as epoch milliseconds from the Joda DateTime.
        data.put("completionDate", completionDate.getMillis());
        data.put("taskCompletions", taskCompletionVOs);
        data.put("employeeIds", selectedEmployeeIds);
        // The body is serialised here, so changes made to the lists after construction are not
        // sent.
        requestJsonBody = GsonUtil.toJson(data);
        method = "POST";
    }

    @Override
    protected Void generateResult() {
        return null;
    }

    @SuppressWarnings("unused")
    public static class TaskCompletionVO {
        public long processingTaskId;
        public double completionQty;
        public double wastageQty;
        public String note;
        public List<WastageReason> wastageReasons;
        public String warehouse;
        public String procedureDuty;
    }
}
