/*
 * Looks up accounts. A short or absent username is answered from the local AccountInfo table; a
 * longer one is sent to the server as a search.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.AccountInfo;
import com.google.gson.reflect.TypeToken;
import com.mirovio.lib.java8.Optional;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;

public class PullAccountsTask extends ApiTask<List<AccountInfo>> {

    public PullAccountsTask(Optional<String> username) {
        super(ServerInfo.buildReqUrl("/api/accounts"));
        // For example, "ab" gives the local findAll list, while "abc" adds a username argument for
        // the server.
        if (username.isEmpty() || username.get().length() < 3) {
            setResult(AccountInfo.findAll());
        } else {
            addArgument("username", username.get());
        }
    }

    @Override
    protected List<AccountInfo> generateResult() {
        // Server results are read from the top-level "data" array.
        return (List<AccountInfo>) GsonUtil.fromJson(getResultJson().get("data").getAsJsonArray(),
                new TypeToken<List<AccountInfo>>() {}.getType());
    }
}
