/*
 * Stores one field of a quality-check item, with count and description held only in memory. It
 * turns these into the key and value used in a failed-items map.
 */
package com.cyvenia.tablet.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.google.gson.annotations.SerializedName;
import com.mirovio.lib.util.Checker;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class QcCheckItemField extends Model implements Serializable {

    private static final long serialVersionUID = 3954073828323130960L;

    @Column
    public String name;

    /**
     * Read from the JSON "value" field but stored in the standard column.
     */
    @SerializedName("value")
    @Column
    public String standard;

    @Column
    public String productCode;

    @Column
    public QcCheckItem checkItem;

    @Column
    public int sortOrder;

    public int count;

    public String description;

    /**
     * Custom items key by name alone; coded items use code, FAILURE_ITEM_SEPARATOR, then name.
     * E.g. code "C1" and name "len" give "C1", the separator, then "len". Needs checkItem to be
     * set.
     */
    public String getFieldKey() {
        return checkItem.isCustom() ? name : checkItem.code + QcInspectRecord.FAILURE_ITEM_SEPARATOR + name;
    }


    /**
     * Returns null for a zero count. standard is included only for custom fields, matching
     * prepareCheckItems, which reads standard only for bare custom keys.
     */
    public Map<String, Object> getFailedValue() {
        if (Checker.isZero(count))
            return null;

        Map<String, Object> failedValue = new HashMap<>();
        if (checkItem.isCustom())
            failedValue.put("standard", standard);
        failedValue.put("count", count);
        failedValue.put("description", description);
        return failedValue;
    }

}
