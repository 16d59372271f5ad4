/*
 * Local ActiveAndroid table of procedure nodes per craft, looked up by code or by craft with an
 * optional keyword.
 */
package com.cyvenia.tablet.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.Checker;

import java.io.Serializable;
import java.util.List;

public class ProcedureNode extends Model implements Serializable {
 
	private static final long serialVersionUID = 1988221913147276472L;

	@Column
	@SerializedName("id")
	public long serverId;
	
	@Column
	public String craft;
	
	@Column
	public String code;
	
	@Column
	public String name;
	
	@Column
	public String description;

	@Column
	public List<String> wastageReasons;

	@Column
	public boolean allowOverfulfilled;

    @Column
    public Boolean isMergeCraft;
	
	/**
	 * Only rows whose isMergeCraft is stored as 0 match; a NULL value also fails "= 0" in SQL, so
	 * those rows are left out too. A keyword must prefix the code or appear anywhere in the name:
	 * "P" binds "P%" and "%P%".
	 */
	public static List<ProcedureNode> findByCraft(String craft, Optional<String> keyword) {
		From from = new Select()
				.from(ProcedureNode.class)
				.where("craft = ?", craft)
                .and("isMergeCraft = ?", 0);

		if (!Checker.isEmpty(keyword))
			from.and("(code LIKE ? OR name LIKE ?)",
					keyword.get() + "%", "%" + keyword.get() + "%");
		
		return from.execute();
	}

	public static ProcedureNode findByCode(String code) {
		return (ProcedureNode) new Select().from(ProcedureNode.class)
				.where("code = ?", code).executeSingle();
	}
}
