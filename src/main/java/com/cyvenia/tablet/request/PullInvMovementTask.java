/*
 * Requests a paged list of inventory movements for one item code. It returns data.rows as the
 * result and uses data.records as the total.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.InvMovement;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;

public class PullInvMovementTask extends ApiTask<List<InvMovement>> {
    public PullInvMovementTask(String itemCode) {
        super(ServerInfo.buildReqUrl("/api/inv/list_movement"));
        addArgument("itemCode", itemCode);
    }

    @Override
    protected List<InvMovement> generateResult() {
        JsonArray dataArray = getResultJson().get("data").getAsJsonObject().get("rows").getAsJsonArray();
        // The total is the server-side count and can exceed the number of rows in this page.
        setTotal(getResultJson().get("data").getAsJsonObject().get("records").getAsLong());
        return (List<InvMovement>) GsonUtil.fromJson(dataArray,
                new TypeToken<List<InvMovement>>() {}.getType());
    }
}
