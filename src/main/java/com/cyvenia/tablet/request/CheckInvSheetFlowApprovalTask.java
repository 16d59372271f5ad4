package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.InvSheetFlowEntry;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.mirovio.skeleton.util.GsonUtil;

import java.lang.reflect.Type;
import java.util.List;

public class CheckInvSheetFlowApprovalTask extends ApiTask<List<InvSheetFlowEntry>> {

	public CheckInvSheetFlowApprovalTask(long sheetEntryId) {
		super(ServerInfo.buildReqUrl("/api/inv_sheet_flow//list/sheet_entries/" + sheetEntryId));
	}

	@Override
	protected List<InvSheetFlowEntry> generateResult() {
		// result should are something look like "[{xxxx},{xxxxx}]" which we need.
		// But for some reason, in the first level there are some json info, we need
		// retrieve with the second level.
		Type entryListType = new TypeToken<List<InvSheetFlowEntry>>() {
		}.getType();
		// The entries sit under data.rows. If data or rows is missing, Gson's get returns null and
		// the chained call throws.
		JsonArray entryArr = getResultJson().get("data")
				.getAsJsonObject().get("rows").getAsJsonArray();
		// The total comes from data.records, not from how many rows came back.
		setTotal(getResultJson().get("data").getAsJsonObject()
				.get("records").getAsLong());
		return GsonUtil.fromJson(entryArr, entryListType);
	}

}
