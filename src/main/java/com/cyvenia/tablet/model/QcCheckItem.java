/*
 * Stores quality-check items locally through ActiveAndroid, keyed by productCode, and converts
 * their fields to and from a failed-items map keyed by field key. getFailedValues builds that map
 * from field counts. prepareCheckItems goes the other way: it copies counts and descriptions from
 * a map back onto the fields and gathers bare custom keys into one synthetic item. Fields load
 * lazily through getFields, so the first conversion reads the database.
 */
package com.cyvenia.tablet.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.cyvenia.tablet.R;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.util.Checker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QcCheckItem extends Model implements Serializable {

    private static final long serialVersionUID = 6289430501240684475L;

    @Column
    public String code;

    @Column
    public String name;

    @Column
    public String description;

    @Column
    public String productCode;

    @Column
    public String inherentSource;

    /**
     * Not a column. It is filled lazily from QcCheckItemField rows, or set directly for the
     * synthetic custom item.
     */
    public List<QcCheckItemField> fields;

    /**
     * An item with no code counts as custom. This changes how its fields build their keys and
     * whether standard goes into their failed values.
     */
    public boolean isCustom() {
        return Checker.isEmpty(code);
    }

    /**
     * Loads the fields whose checkItem column references this row, then caches them for later
     * calls.
     */
    public List<QcCheckItemField> getFields() {
        if (fields == null)
            fields = getMany(QcCheckItemField.class, "checkItem");
        return fields;
    }

    public static List<QcCheckItem> findByProductCode(String productCode) {
        return new Select().from(QcCheckItem.class).where("productCode = ?", productCode)
                .execute();
    }

    /**
     * Deletes fields before items, so no field row is left referencing a deleted item. Each table
     * is filtered by its own productCode column.
     */
    public static void deleteByProductCode(String productCode) {
        new Delete().from(QcCheckItemField.class).where("productCode = ?", productCode).execute();
        new Delete().from(QcCheckItem.class).where("productCode = ?", productCode).execute();
    }


    /**
     * With an empty failed map, every item is kept. Otherwise each field whose key appears gets
     * its count and description, and withFailedItemOnly drops items with no matching field. E.g. a
     * map holding A's "width" key with count 2, items A and B, and withFailedItemOnly true returns
     * only A, with width's count set to 2.
     */
    public static List<QcCheckItem> prepareCheckItems(List<QcCheckItem> checkItems, Map<String, Map<String, Object>> failedItems, boolean withFailedItemOnly) {
        List<QcCheckItem> usedCheckItems = new ArrayList<>();

        for (QcCheckItem checkItem : checkItems) {
            boolean used = Checker.isEmpty(failedItems);
            if (!Checker.isEmpty(failedItems))
                for (QcCheckItemField field : checkItem.getFields())
                    if (failedItems.containsKey(field.getFieldKey())) {
                        Map<String, Object> failedValues = failedItems.get(field.getFieldKey());
                        // Count is read through Number because the map may hold any numeric type,
                        // such as a Double after Gson parses a map.
                        field.count = ((Number) failedValues.get("count")).intValue();
                        field.description = (String) failedValues.get("description");
                        used = true;
                    }

            if (used || !withFailedItemOnly)
                usedCheckItems.add(checkItem);
        }

        // keys without the separator belong to custom (code-less) check items
        if (!Checker.isEmpty(failedItems)) {
            // Built fresh on each call and never saved. It has no code, so isCustom is true and
            // its fields key by bare name.
            QcCheckItem customCheckItem = new QcCheckItem();
            customCheckItem.name = RuntimeContext.getString(R.string.label_custom_check_item);
            customCheckItem.fields = new ArrayList<>();
            // Keys containing the separator belong to coded items handled above. Each remaining
            // key becomes a field of the custom item, with standard, count and description copied
            // from its value map.
            for (String key : failedItems.keySet()) {
                if (key.contains(QcInspectRecord.FAILURE_ITEM_SEPARATOR))
                    continue;

                QcCheckItemField customField = new QcCheckItemField();
                customField.checkItem = customCheckItem;
                customField.name = key;
                customField.standard = (String) failedItems.get(key).get("standard");
                customField.count = ((Number) failedItems.get(key).get("count")).intValue();
                customField.description = (String) failedItems.get(key).get("description");
                customCheckItem.fields.add(customField);
            }
            // The custom item is added only when at least one bare key was found.
            if (!Checker.isEmpty(customCheckItem.getFields()))
                usedCheckItems.add(customCheckItem);
        }

        return usedCheckItems;
    }

    /**
     * Collects getFailedValue for each field under getFieldKey, skipping fields that return null
     * or empty, which means zero count. This is the inverse of the matching done in
     * prepareCheckItems.
     */
    public Map<String, Map<String, Object>> getFailedValues() {
        Map<String, Map<String, Object>> failedValues = new HashMap<>();
        for (QcCheckItemField field : getFields()) {
            Map<String, Object> values = field.getFailedValue();
            if (Checker.isEmpty(values))
                continue;

            failedValues.put(field.getFieldKey(), values);
        }
        return failedValues;
    }

}
