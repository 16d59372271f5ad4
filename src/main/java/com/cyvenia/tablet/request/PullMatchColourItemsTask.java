/*
 * Fetches the colour-matching items for a craft and a list of work orders. It returns the editing
 * colours and the task items together in one ResultPo.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.Colour;
import com.cyvenia.tablet.model.MatchColourTaskItem;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;

public class PullMatchColourItemsTask extends ApiTask<PullMatchColourItemsTask.ResultPo> {

    public PullMatchColourItemsTask(String craft, List<String> workOrderCodes) {
        super(ServerInfo.buildReqUrl("/api/colour/task/items/feedback"));
        addArgument("craft", craft);
        addArgument("workOrderCodes", workOrderCodes);
    }

    @Override
    protected ResultPo generateResult() {
        // The whole top-level response is mapped, so ResultPo's field names must match its keys.
        return (ResultPo) GsonUtil.fromJson(getResultJson(), ResultPo.class);
    }

    /**
     * Holds the two lists read directly from the top-level response keys of the same names.
     */
    public static class ResultPo {
        public List<Colour> editingColours;
        public List<MatchColourTaskItem> matchColourTaskItems;
    }

}
