/*
 * Searches products through /api/proc/products, optionally filtered by code. It returns one page
 * of Product rows with the total taken from data.records.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.Product;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.Checker;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;

public class PullProductsTask extends ApiTask<List<Product>> {

    public PullProductsTask(Optional<String> code) {
        super(ServerInfo.buildReqUrl("/api/proc/products"));

        // When Checker reports the code empty, no code argument is sent.
        if (!Checker.isEmpty(code)) {
            addArgument("code", code.get());
        }
    }

    @Override
    protected List<Product> generateResult() {
        JsonArray rows = getResultJson().get("data").getAsJsonObject().get("rows").getAsJsonArray();
        setTotal(getResultJson().get("data").getAsJsonObject().get("records").getAsLong());
        return GsonUtil.fromJson(rows, new TypeToken<List<Product>>() {
        }.getType());
    }
}
