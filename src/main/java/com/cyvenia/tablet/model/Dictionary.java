/*
 * Stores lookup entries locally as ActiveAndroid rows, each a key and a value within a named
 * group; the string constants are the group names. Group lookups return rows ordered by sortOrder,
 * and a set of keys is turned into a bound IN clause.
 */
package com.cyvenia.tablet.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Dictionary extends Model implements Serializable {

    private static final long serialVersionUID            = 2645336570020891171L;

    public static final String DICT_GROUP_QC_INSPECT_TYPE = "QC_INSPECT_TYPE";

    public static final String DICT_GROUP_QC_DISPOSE_RESULT = "QC_NG_DISPOSE_RESULT";

    public static final String DICT_GROUP_CRAFT_TYPE = "CRAFT_TYPE";

    public static final String DICT_GROUP_MATERIAL_USAGE_TYPE = "MATERIAL_USAGE_TYPE";

    public static final String DICT_GROUP_WAREHOUSE_TYPE = "INV_WAREHOUSE_TYPE";

    public static final String DICT_GROUP_INV_SHEET_TYPE = "INV_SHEET_TYPE";

    public static final String DICT_COLOUR_MATERIAL_CRAFT  = "COLOUR_MATERIEL_CATEGORY";

    public static final String DICT_COLOUR_SUPPLIER_CRAFT  = "COLOUR_MATERIEL_SUPPLIER";


    @SerializedName("id")
    @Column
    public long                serverId;

    @Column
    public String              dictGroup;

    @Column
    public String              dictKey;

    @Column
    public String              dictValue;

    @Column
    public String              description;

    @Column
    public int                 sortOrder;

    public static Dictionary findByServerId(long serverId) {

        return new Select().from(Dictionary.class).where("serverId = ?", serverId).executeSingle();
    }

    public static List<Dictionary> findByGroup(String dictGroup, boolean nonNegativeOnly) {

        // Built in steps so the optional filter can be added before the ordering is applied.
        From from = new Select().from(Dictionary.class).where("dictGroup = ?", dictGroup);

        if( nonNegativeOnly ) {
            // Keeps only rows whose dictKey compares as >= 0, so negative keys are dropped when
            // requested.
            from.and("dictKey >= 0");
        }

        return from.orderBy("sortOrder").execute();
    }

    public static Dictionary findByGroupAndKey(String dictGroup, String dictKey) {

        // Returns the first row matching both group and key, or null when none matches.
        return new Select().from(Dictionary.class).where("dictGroup = ?", dictGroup).and("dictKey = ?", dictKey).executeSingle();
    }

    public static List<Dictionary> findByGroupAndDictKeyIn(String dictGroup, Set<String> dictKeys) {

        // one placeholder per key, values are bound as arguments
        StringBuilder b = new StringBuilder();

        // Example: a set of three keys builds "?,?,?", giving "dictKey in (?,?,?)". Every
        // placeholder is identical, so only their count has to match dictKeys.toArray(), not the
        // order.
        Iterator<String> it = dictKeys.iterator();

        while(it.hasNext()) {

            it.next();
            b.append("?");

            if( it.hasNext() )
                b.append(",");
        }

        // dictGroup is bound first and then the keys, matching the order of placeholders in the
        // combined where clause.
        return new Select().from(Dictionary.class).where("dictGroup = ?", dictGroup).and("dictKey in (" + b.toString() + ")", dictKeys.toArray()).orderBy("sortOrder").execute();
    }
}
