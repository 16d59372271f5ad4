/*
 * Fetches one account by username from a path-based endpoint and maps the response's "data" object
 * to AccountInfo.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.AccountInfo;
import com.mirovio.skeleton.util.GsonUtil;

public class AccountInfoTask extends ApiTask<AccountInfo> {
    public AccountInfoTask(String username) {
        // The username is appended to the path as given, with no encoding.
        super(ServerInfo.buildReqUrl("/api/account/" + username));
    }

    @Override
    protected AccountInfo generateResult() {
        return (AccountInfo) GsonUtil.fromJson(getResultJson().get("data"), AccountInfo.class);
    }

}
