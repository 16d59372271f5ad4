/*
 * Pulls QC inspection records from /api/qc/list/my_record. It filters by optional status, the
 * own-records flag, code and the login's region ids. It returns a page of QcInspectRecord rows
 * with the total from data.records.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.QcInspectRecord;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.Checker;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;
import java.util.Set;

public class PullQcInspectRecordTask extends ApiTask<List<QcInspectRecord>> {

    public PullQcInspectRecordTask(
            Optional<Integer> status,
            Optional<Boolean> myRecordOnly,
            Optional<String> code) {
        super(ServerInfo.buildReqUrl("/api/qc/list/my_record"));

        // Status and myRecordOnly are tested with isPresent, so a status of 0 or a myRecordOnly of
        // false is still sent. Only code goes through Checker's emptiness test.
        if (status.isPresent()) {
            addArgument("status", status.get());
        }
        if (myRecordOnly.isPresent()) {
            addArgument("myRecordOnly", myRecordOnly.get());
        }
        if (!Checker.isEmpty(code)) {
            addArgument("code", code.get());
        }
        Set<String> regionIds = LoginState.getInstance().getRegionIds();
        if (!Checker.isEmpty(regionIds)) {
            addArgument("regionIds", regionIds);
        }
    }

    @Override
    protected List<QcInspectRecord> generateResult() {
        // Expects data to be an object holding a rows array and a numeric records count.
        JsonArray rows = getResultJson().get("data").getAsJsonObject().get("rows").getAsJsonArray();
        setTotal(getResultJson().get("data").getAsJsonObject().get("records").getAsLong());
        return GsonUtil.fromJson(rows, new TypeToken<List<QcInspectRecord>>() {
        }.getType());
    }
}
