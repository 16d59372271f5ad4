/*
 * Local ActiveAndroid table of general dictionary entries, each a key and value inside a
 * dictGroup, read by group in sortOrder or by group and key.
 */
package com.cyvenia.tablet.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NGGeneralDictionary extends Model implements Serializable {
 
	private static final long serialVersionUID = 3670934748354017023L;

	public static final String NG_DICT_ALTER_PRODUCING_MACHINE_REASON = "D0023";
	public static final String NG_DICT_REGION = "D0036";
    public static final String NG_DICT_COLOUR_COMBINATION = "D0028";
    public static final String NG_DICT_COLOUR_TRANSPARENCY = "D0029";

	@Column
	@SerializedName("id")
	public long serverId;
	
	@Column
	public String dictGroup;
	
	@Column
	public String dictKey;
	
	@Column
	public String dictValue;
	
	@Column
	public String description;
	
	@Column
	public int sortOrder;
	
	/**
	 * Sorted in ascending order of sortOrder.
	 */
	public static List<NGGeneralDictionary> findByGroup(String group) {
		return new Select().from(NGGeneralDictionary.class)
				.where("dictGroup = ?", group)
				.orderBy("sortOrder")
				.execute();
	}
	
	/**
	 * Returns the single row that matches both group and key, or null when none is stored.
	 */
	public static NGGeneralDictionary findByGroupAndKey(String group, String key) {
		return (NGGeneralDictionary) new Select().from(NGGeneralDictionary.class)
				.where("dictGroup = ?", group)
				.and("dictKey = ?", key)
				.executeSingle();	
	}
}
