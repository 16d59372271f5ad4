/*
 * Saves colour matching task items together with the colours being edited in a single JSON POST.
 * It reports whether the server accepted them.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.Colour;
import com.cyvenia.tablet.model.MatchColourTaskItem;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubmitMatchColourItemsTask extends ApiTask<Boolean> {

    public SubmitMatchColourItemsTask(List<MatchColourTaskItem> taskItems, List<Colour> editingColours, Boolean ignoreWarning) {
        super(ServerInfo.buildReqUrl("/api/colour/task/items/save"));

        Map<String, Object> body = new HashMap<>();
        body.put("taskItems", taskItems);
        body.put("editingColours", editingColours);
        // Sent as is, so a null Boolean goes through serialization unchanged along with the other
        // two lists.
        body.put("ignoreWarning", ignoreWarning);
        requestJsonBody = GsonUtil.toJson(body);

        method = "POST";
    }

    @Override
    protected Boolean generateResult() {
        // Success means the response's ret field equals 0: ret 0 gives true, any other value gives
        // false. A missing ret field makes this throw.
        return getResultJson().get("ret").getAsInt() == 0;
    }
}
