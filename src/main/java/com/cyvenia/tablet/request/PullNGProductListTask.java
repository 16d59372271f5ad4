/*
 * Builds a paged product query against /api/ng/products. Callers add optional filters through the
 * setters before the task runs. The response's data.rows become Product objects, and data.records
 * is recorded as the total.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.Product;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.mirovio.lib.util.Checker;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;

public class PullNGProductListTask extends ApiTask<List<Product>> {

    public PullNGProductListTask() {
        super(ServerInfo.buildReqUrl("/api/ng/products"));
    }

    /**
     * Only true can be sent for this flag, and calling the setter is the only way to send it.
     */
    public void setPhotoNeedUpdateOnly() {
        addArgument("photoNeedUpdateOnly", true);
    }

    public void setCode(String code) {
        if (!Checker.isEmpty(code)) {
            addArgument("code", code);
        }
    }

    /**
     * An empty location code adds nothing. A non-empty one is always sent together with
     * hasStock=true.
     */
    public void setInvLocationCode(String invLocationCode) {
        if (Checker.isEmpty(invLocationCode)) {
            return;
        }
        addArgument("invLocationCode", invLocationCode);
        addArgument("hasStock", true);
    }


    @Override
    protected List<Product> generateResult() {
        // Expects data to be an object that holds a rows array and a numeric records count.
        JsonArray rows = getResultJson().get("data").getAsJsonObject().get("rows").getAsJsonArray();
        setTotal(getResultJson().get("data").getAsJsonObject().get("records").getAsLong());
        return GsonUtil.fromJson(rows, new TypeToken<List<Product>>() {
        }.getType());
    }
}
