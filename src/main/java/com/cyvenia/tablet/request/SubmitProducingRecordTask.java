/*
 * Saves a producing record and copies the server-assigned id back into the same object. Before
 * sending, the full merged scheduling order objects are removed from the serialized record. In
 * their place go id-only references under a different key.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.ProducingRecord;
import com.cyvenia.tablet.model.SchedulingOrder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirovio.skeleton.util.GsonUtil;

public class SubmitProducingRecordTask extends ApiTask<Void> {

    private volatile ProducingRecord mProducingRecord;

    public SubmitProducingRecordTask(ProducingRecord producingRecord) {
        super(ServerInfo.buildReqUrl("/api/proc/producing_record/save"));

        mProducingRecord = producingRecord;
        JsonObject json = GsonUtil.toJsonTree(producingRecord).getAsJsonObject();

        // remove mergedSchedulingOrderVOs and add mergedSchedulingOrders with serverId only
        json.remove("mergedSchedulingOrderVOs");
        // For two merged orders with server ids 5 and 9, this builds [{"id":5},{"id":9}] under
        // mergedSchedulingOrders. mergedSchedulingOrderVOs must be non-null or the loop throws.
        JsonArray orders = new JsonArray();
        for (SchedulingOrder order : producingRecord.mergedSchedulingOrderVOs) {
            JsonObject so = new JsonObject();
            so.addProperty("id", order.serverId);
            orders.add(so);
        }
        json.add("mergedSchedulingOrders", orders);

        requestJsonBody = json.toString();
        method = "POST";
    }

    @Override
    protected Void generateResult() {
        mProducingRecord.serverId = getResultJson().get("id").getAsLong();
        return null;
    }
}
