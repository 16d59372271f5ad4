/*
 * Fetches NG detail leagues for a league group. With no search value, the local table is used;
 * with a value, the server is queried. Server results come from the top-level "data" array.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.NGDetailLeague;
import com.google.gson.reflect.TypeToken;
import com.mirovio.lib.java8.Optional;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;

public class PullNGDetailLeagueTask extends ApiTask<List<NGDetailLeague>> {

    /**
     * Only sets the group URL; no local result is set and no value filter is added.
     */
    public PullNGDetailLeagueTask(String leagueGroup) {
        super(ServerInfo.buildReqUrl("/api/ng/list_detail_league/" + leagueGroup));
    }

    public PullNGDetailLeagueTask(String leagueGroup, Optional<String> leagueValue) {
        this(leagueGroup);

        // Search in local database or not
        if (leagueValue.isEmpty() || leagueValue.get().length() < 1) {
            setResult(NGDetailLeague.findByLeagueGroup(leagueGroup));
        } else {
            addArgument("leagueValue", leagueValue.get());
        }
    }

    @Override
    protected List<NGDetailLeague> generateResult() {
        return (List<NGDetailLeague>) GsonUtil.fromJson(getResultJson().get("data").getAsJsonArray(),
                new TypeToken<List<NGDetailLeague>>() {
                }.getType());
    }
}
