/*
 * Lists work order preparation tasks from /api/inv/wo_preparation_tasks/list, with an optional
 * search term set before the task runs. It returns a page of WoPreparationTask rows and the total
 * from data.records.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.WoPreparationTask;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.mirovio.lib.util.Checker;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;

public class PullWoPreparationTaskTask extends ApiTask<List<WoPreparationTask>> {


    public PullWoPreparationTaskTask() {
        super(ServerInfo.buildReqUrl("/api/inv/wo_preparation_tasks/list"));
    }

    /**
     * An empty search adds nothing, so no search argument goes out.
     */
    public void setSearch(String search){
        if (!Checker.isEmpty(search))
            addArgument("search", search);
    }


    @Override
    protected List<WoPreparationTask> generateResult() {
        JsonArray rows = getResultJson().get("data").getAsJsonObject().get("rows").getAsJsonArray();
        setTotal(getResultJson().get("data").getAsJsonObject().get("records").getAsLong());
        return GsonUtil.fromJson(rows, new TypeToken<List<WoPreparationTask>>() {
        }.getType());
    }
}
