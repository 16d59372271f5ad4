/*
 * Local ActiveAndroid table of production duties, each tied to a craft, with a lookup of all
 * duties for one craft.
 */
package com.cyvenia.tablet.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProduceDuty extends Model implements Serializable {
 
	private static final long serialVersionUID = 1988221913147276472L;

	@Column
	@SerializedName("id")
	public long serverId;
	
	@Column
	public String craft;
	
	@Column
	public String name;

	/**
	 * Returns every stored duty whose craft column equals the given text, in no set order.
	 */
	public static List<ProduceDuty> findByCraft(String craft) {
		return new Select().from(ProduceDuty.class).where("craft = ?", craft).execute();
	}
}
