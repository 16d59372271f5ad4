/*
 * Fetches one product by code from /api/ng/product and maps the response's data member straight to
 * a Product. The code is added without the emptiness check the list task uses.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.Product;
import com.mirovio.skeleton.util.GsonUtil;

public class PullNGProductTask extends ApiTask<Product> {

    public PullNGProductTask(String code) {
        super(ServerInfo.buildReqUrl("/api/ng/product"));
        addArgument("code", code);
    }

    @Override
    protected Product generateResult() {
        return GsonUtil.fromJson(getResultJson().get("data"), Product.class);
    }
}
