/*
 * Asks the server for the material leagues of one product code and converts the reply's data array
 * into a list of NGDetailLeague objects.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.NGDetailLeague;
import com.google.gson.reflect.TypeToken;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;

public class PullMaterialLeagueTask extends ApiTask<List<NGDetailLeague>> {

	public PullMaterialLeagueTask(String produceCode) {
		super(ServerInfo.buildReqUrl("/api/ng/list/material_leagues"));
		
		addArgument("productCode", produceCode);
	}

	@Override
	protected List<NGDetailLeague> generateResult() {
		// The anonymous TypeToken keeps the generic list type at runtime, so Gson builds
		// NGDetailLeague elements instead of plain maps.
		return GsonUtil.fromJson(getResultJson().get("data").getAsJsonArray(),
				new TypeToken<List<NGDetailLeague>>() {}.getType());
	}

}
