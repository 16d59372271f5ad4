/*
 * Downloads the QC check items of one product from /api/qc/check_items/ followed by its code. It
 * replaces the product's rows in the local check item table with them. When the device has no
 * network as the task starts, it answers from that table instead.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.QcCheckItem;
import com.cyvenia.tablet.model.QcCheckItemField;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.mirovio.lib.task.TaskListener;
import com.mirovio.lib.util.NetworkUtil;
import com.mirovio.skeleton.util.GsonUtil;

import java.util.List;

public class PullQcCheckItemsTask extends ApiTask<List<QcCheckItem>> {

    private String mProductCode;

    public PullQcCheckItemsTask(String productCode) {
        super(ServerInfo.buildReqUrl("/api/qc/check_items/" + productCode));
        // The bare product code is the cache key. It stays distinct from the photo_template/
        // prefixed key that the photo template task writes into the same table.
        mProductCode = productCode;
        addStartListener(new TaskListener.TaskStartListener() {
            @Override
            public void onTaskStart() {
                // offline: serve the locally cached check items
                if (!NetworkUtil.isNetworkAvailable()) {
                    setResult(localFromCache(mProductCode));
                }
            }
        });
    }

    @Override
    protected List<QcCheckItem> generateResult() {
        JsonArray jsonData = getResultJson().get("data").getAsJsonArray();
        List<QcCheckItem> checkItems = GsonUtil.fromJson(jsonData, new TypeToken<List<QcCheckItem>>() {}.getType());

        // The old rows are deleted first, so the table holds only this product's latest list.
        // Items and fields are then saved one by one, each field linked to its saved item and
        // stamped with the same key.
        QcCheckItem.deleteByProductCode(mProductCode);
        for (QcCheckItem item : checkItems) {
            item.productCode = mProductCode;
            item.save();

            for (QcCheckItemField field : item.getFields()) {
                field.checkItem = item;
                field.productCode = mProductCode;
                field.save();
            }
        }

        return checkItems;
    }

    /**
     * Static, so cached check items can be read without building a task; for product P1, pass P1.
     */
    public static List<QcCheckItem> localFromCache(String productCode) {
        return QcCheckItem.findByProductCode(productCode);
    }
}
