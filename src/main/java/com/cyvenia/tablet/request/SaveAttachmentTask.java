/*
 * Sends a file path to /api/upload/attachment by POST, set through the inherited method field in
 * the constructor. The returned data member is mapped to an Attachment.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.Attachment;
import com.mirovio.skeleton.util.GsonUtil;

public class SaveAttachmentTask extends ApiTask<Attachment> {

    public SaveAttachmentTask(String filePath) {
        super(ServerInfo.buildReqUrl("/api/upload/attachment"));
        addArgument("filePath", filePath);
        this.method = "POST";
    }

    @Override
    protected Attachment generateResult() {
        return GsonUtil.fromJson(getResultJson().get("data"), Attachment.class);
    }
}
