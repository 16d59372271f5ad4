/*
 * Fetches one colour by code and maps the response's "colour" object to Colour.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.Colour;
import com.mirovio.skeleton.util.GsonUtil;

public class PullColourTask extends ApiTask<Colour> {
    public PullColourTask(String colourCode) {
        super(ServerInfo.buildReqUrl("/api/colour/get/" + colourCode));
    }

    @Override
    protected Colour generateResult() {
        // Unlike most tasks here, the object is read from "colour" rather than "data".
        return (Colour) GsonUtil.fromJson(getResultJson().get("colour"), Colour.class);
    }
}
