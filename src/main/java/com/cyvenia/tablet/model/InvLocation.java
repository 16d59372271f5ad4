/*
 * Local ActiveAndroid table of inventory locations keyed by server id, with lookups by server id,
 * code or keyword and an optional filter on the completion stock-in flag.
 * updateAllowCompletionStockIn rewrites that flag across the whole table from a list of server
 * ids, and findAll(true) and findByCodeOrName then read it back.
 */
package com.cyvenia.tablet.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.google.gson.annotations.SerializedName;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.StringUtil;

import java.io.Serializable;
import java.util.List;

public class InvLocation extends Model implements Serializable {

	private static final long serialVersionUID = 6470292685653275478L;

	@Column
	@SerializedName("id")
	public long serverId;

	@Column
	public String code;

	@Column
	public String name;

	@Column
    public boolean allowCompletionStockIn;

	public Boolean allCraft;

	public Integer stockTakingTaskCount;

	/**
	 * Appends " - code" only when the code is non-empty: name "Main" with code "W01" gives "Main -
	 * W01", while an empty code gives just "Main".
	 */
	public String getFullName() {
	    return name + (Checker.isEmpty(code) ? "" : " - " + code);
    }

	public static List<InvLocation> findAll() {
	    return findAll(false);
    }

    public static List<InvLocation> findAll(boolean completionInventoryInOnly) {
        From from = new Select().from(InvLocation.class);
        // The flag clause is added to the same query, so true returns only rows stored with
        // allowCompletionStockIn = 1, and false applies no filter.
        if (completionInventoryInOnly)
            from.and("allowCompletionStockIn = 1");
        return from.execute();
    }

	public static InvLocation findByServerId(long id) {
		return (InvLocation) new Select().from(InvLocation.class)
				.where("serverId = ?", id).executeSingle();
	}

	public static InvLocation findByCode(String code) {
		return (InvLocation) new Select().from(InvLocation.class)
				.where("code = ?", code).executeSingle();
	}

	/**
	 * The code must start with the keyword, but the name may contain it anywhere: keyword "A1"
	 * binds "A1%" and "%A1%". Results are sorted by code.
	 */
	public static List<InvLocation> findByCodeOrName(String keyword, boolean completionInventoryInOnly) {
		From from = new Select()
				.from(InvLocation.class)
				.where("(code LIKE ? OR name LIKE ?)", keyword + "%", "%" + keyword + "%")
				.orderBy("code");
		if (completionInventoryInOnly)
            from.and("allowCompletionStockIn = 1");
		return from.execute();
	}

	/**
	 * The two passes leave the flag at 1 for exactly the listed server ids and at 0 for every
	 * other row. The ids are joined into the SQL text, so [3, 7] becomes "serverId IN (3,7)".
	 */
	public static void updateAllowCompletionStockIn(List<Long> locationIds) {
        new Update(InvLocation.class)
                .set("allowCompletionStockIn = 1")
                .where("serverId IN (" + StringUtil.join(locationIds, ",") + ")")
                .execute();
        new Update(InvLocation.class)
                .set("allowCompletionStockIn = 0")
                .where("serverId NOT IN (" + StringUtil.join(locationIds, ",") + ")")
                .execute();
    }
}
