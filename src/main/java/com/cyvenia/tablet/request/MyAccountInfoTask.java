/*
 * Fetches the logged-in user's account. It combines the "data" object with a separate top-level
 * "permissions" set into one AccountInfo.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.AccountInfo;
import com.google.gson.reflect.TypeToken;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.Set;

public class MyAccountInfoTask extends ApiTask<AccountInfo> {

    /**
     * The argument is ignored; the URL is fixed and identifies the user through the credential
     * header.
     */
    public MyAccountInfoTask(String ignore) {
        super(ServerInfo.buildReqUrl("/api/my_account"));
    }

    @Override
    protected AccountInfo generateResult() {
        AccountInfo accountInfo =
                (AccountInfo) GsonUtil.fromJson(getResultJson().get("data"),
                        AccountInfo.class);
        // Permissions are read from the top level, next to "data", and overwrite any permissions
        // field that was parsed from data.
        accountInfo.permissions = (Set<String>) GsonUtil.fromJson(getResultJson().get("permissions"),
                new TypeToken<Set<String>>() {}.getType());
        return accountInfo;
    }
}
