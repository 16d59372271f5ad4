/*
 * Saves a help code for one product. The product id goes in the path and the code is posted as an
 * argument, with no result read back.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;

public class SubmitProductHelpCodeTask extends ApiTask<Void> {

    public SubmitProductHelpCodeTask(long productId, String helpCode) {
        super(ServerInfo.buildReqUrl("/api/ng/save_product_helpcode/" + productId));
        addArgument("helpCode", helpCode);
        method = "POST";
    }

    @Override
    protected Void generateResult() {
        return null;
    }
}
