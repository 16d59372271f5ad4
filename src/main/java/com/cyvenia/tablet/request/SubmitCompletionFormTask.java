/*
 * Builds and sends the completion submission for a production step. The constructor gathers the
 * form, order and effort details, optional material usage records and the optional ids and counts
 * into one map, and picks the endpoint. run turns that map into a JSON tree, strips each effort
 * detail's employee name and department, and makes the result the POST body before calling the
 * base run. No result value is produced.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.CompletionDetail;
import com.cyvenia.tablet.model.CompletionForm;
import com.cyvenia.tablet.model.MaterialUsageRecord;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.Checker;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubmitCompletionFormTask extends ApiTask<Void> {

    /**
     * Holds every key of the request body. The constructor fills it and only run reads it, so any
     * key put here before run is serialized too.
     */
    private Map<String, Object> mPostingObj = new HashMap<>();

    public SubmitCompletionFormTask(CompletionForm form, List<CompletionDetail> orderDetails,
                                    List<CompletionDetail> effortDetails,
                                    List<MaterialUsageRecord> materialUsageRecords,
                                    Optional<Long> producingRecordId, Optional<Long> processingTaskId,
                                    Optional<Long> processingTaskVer, Optional<Integer> deficient,
                                    Optional<Integer> more, Optional<Integer> less, String craft) {
        // The endpoint depends only on whether producingRecordId is present, not on its value.
        // Present picks the root completion path; absent picks the procedure node path.
        super(ServerInfo.buildReqUrl(producingRecordId.isPresent() ?
                                     "/api/proc/completion/root" :
                                     "/api/proc/completion/procedure_node"));
        mPostingObj.put("completionForm", form);
        mPostingObj.put("orderDetails", orderDetails);
        mPostingObj.put("effortDetails", effortDetails);
        if (materialUsageRecords != null) {
            mPostingObj.put("materialUsageRecords", materialUsageRecords);
        }
        // Each optional id or count is added only when Checker.isZero reports false. Otherwise its
        // key is left out of the body entirely rather than sent with some value.
        if (!Checker.isZero(producingRecordId)) {
            mPostingObj.put("producingRecordId", producingRecordId.get());
        }
        if (!Checker.isZero(processingTaskId)) {
            mPostingObj.put("processingTaskId", processingTaskId.get());
        }
        if (!Checker.isZero(processingTaskVer)) {
            mPostingObj.put("processingTaskVer", processingTaskVer.get());
        }
        if (!Checker.isZero(deficient)) {
            mPostingObj.put("deficient", deficient.get());
        }
        if (!Checker.isZero(more)) {
            mPostingObj.put("more", more.get());
        }
        if (!Checker.isZero(less)) {
            mPostingObj.put("less", less.get());
        }
        mPostingObj.put("craft", craft);
        method = "POST";
    }

    @Override
    public Void run() {
        // A JSON tree rather than a string lets run edit the body before sending. The edits change
        // only this tree, not the caller's CompletionDetail objects.
        JsonObject json = GsonUtil.toJsonTree(mPostingObj).getAsJsonObject();

        // remove unnecessary employee data
        JsonArray eff = json.get("effortDetails").getAsJsonArray();
        // Every effort detail must serialize with an employee object, and the list itself must be
        // present. Otherwise these get calls throw before any request is made.
        for (JsonElement e : eff) {
            JsonObject obj = e.getAsJsonObject();
            JsonObject em = obj.get("employee").getAsJsonObject();
            em.remove("name");
            em.remove("department");
        }

        // Assigned just before super.run so that the stripped JSON, not the raw map, becomes the
        // request body.
        requestJsonBody = json.toString();
        return super.run();
    }

    @Override
    protected Void generateResult() {
        return null;
    }
}
