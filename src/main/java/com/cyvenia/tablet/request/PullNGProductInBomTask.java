/*
 * Fetches the products expanded from one BOM, whose code is part of the path. The list is mapped
 * from a top-level "rows" array.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.Product;
import com.google.gson.reflect.TypeToken;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;

public class PullNGProductInBomTask extends ApiTask<List<Product>> {

    public PullNGProductInBomTask(String bomCode) {
        super(ServerInfo.buildReqUrl("/api/ng/expend_products_in_bom/" + bomCode));
    }

    @Override
    protected List<Product> generateResult() {
        // Rows are read from the top level rather than from "data", and no total is set.
        return (List<Product>) GsonUtil.fromJson(getResultJson().get("rows").getAsJsonArray(),
                new TypeToken<List<Product>>() {
                }.getType());
    }
}
