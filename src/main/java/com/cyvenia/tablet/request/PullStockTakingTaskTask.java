/*
 * Lists stock taking tasks from /api/inv/list_stock_taking, optionally by location id and search
 * text. It returns a page of InvStockTakingTask rows with the total from data.records.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.InvStockTakingTask;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.mirovio.lib.java8.Optional;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;

public class PullStockTakingTaskTask extends ApiTask<List<InvStockTakingTask>> {
  public PullStockTakingTaskTask(Optional<Long> locationId, Optional<String> search) {
    super(ServerInfo.buildReqUrl("/api/inv/list_stock_taking"));
    if (locationId.isPresent()) {
      addArgument("locationId", locationId.get());
    }
    // Both filters are checked only with isPresent, so a present empty search string or a location
    // id of 0 is still sent.
    if (search.isPresent()) {
      addArgument("search", search.get());
    }
  }

  @Override
  protected List<InvStockTakingTask> generateResult() {
    JsonArray rows = getResultJson().get("data").getAsJsonObject().get("rows").getAsJsonArray();
    setTotal(getResultJson().get("data").getAsJsonObject().get("records").getAsLong());
    return GsonUtil.fromJson(rows, new TypeToken<List<InvStockTakingTask>>() {
    }.getType());
  }
}
