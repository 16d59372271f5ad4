/*
 * Downloads the photo template of one product as QC check items. It stores them in the local table
 * that ordinary check items also use, under a prefixed key. When the device has no network as the
 * task starts, it answers from that stored copy instead.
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

public class PullPhotoTemplateTask extends ApiTask<List<QcCheckItem>> {

    private String mProductCode;

    public PullPhotoTemplateTask(String productCode) {
        super(ServerInfo.buildReqUrl("/api/ng/photo_template/" + productCode));
        // Cached apart from the QC check items of the same product, which share the table.
        mProductCode = "photo_template/" + productCode;
        addStartListener(new TaskListener.TaskStartListener() {
            @Override
            public void onTaskStart() {
                // offline: serve the locally cached template
                if (!NetworkUtil.isNetworkAvailable()) {
                    // Fills the result from the local table under the prefixed key, not the bare
                    // product code.
                    setResult(localFromCache(mProductCode));
                }
            }
        });
    }

    @Override
    protected List<QcCheckItem> generateResult() {
        JsonArray jsonData = getResultJson().get("data").getAsJsonArray();
        List<QcCheckItem> checkItems = GsonUtil.fromJson(jsonData, new TypeToken<List<QcCheckItem>>() {}.getType());

        // The key's old rows are deleted first, so the table then holds only the template just
        // received.
        QcCheckItem.deleteByProductCode(mProductCode);
        for (QcCheckItem item : checkItems) {
            item.productCode = mProductCode;
            // Each item is saved before its fields, which are then linked back to it and stamped
            // with the same prefixed key.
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
     * Callers must pass the prefixed key, for example photo_template/P1 for product P1, because
     * the bare code P1 holds that product's ordinary QC check items.
     */
    public static List<QcCheckItem> localFromCache(String productCode) {
        return QcCheckItem.findByProductCode(productCode);
    }
}
