/*
 * Local ActiveAndroid cache of league entries grouped by leagueGroup and ordered by when each was
 * last selected. cache() records a selection and then trims the group, so findByLeagueGroup lists
 * the most recent picks first.
 */
package com.cyvenia.tablet.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;
import com.mirovio.skeleton.util.GsonUtil;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

public class NGDetailLeague extends Model implements Serializable {

	private static final long serialVersionUID = -412736326807553457L;

	public static final String LEAGUE_GROUP_CODE_FEATURE = "G0006";
	public static final String LEAGUE_GROUP_WORK_STATION = "G0005";
	public static final String LEAGUE_GROUP_WAREHOUSE = "G0008";
	public static final String LEAGUE_GROUP_MATERIAL_CONTROL = "G0007";
	public static final String LEAGUE_GROUP_UNIT = "G0009";

    public static final String LEAGUE_GROUP_MATERIAL_FEATURE = "E3333";

	// 每个分组最多缓存的条数
    public static final int CACHE_SIZE = 5;
	
	@Column
	@SerializedName("id")
	public long serverId;
		
	@Column
	public String leagueGroup;
	
	@Column
	public String leagueKey;
	
	@Column
	public String leagueValue;
	
	@Column
	public String shortName;
	
	public String catalogName;
	
	@Column
	@GsonUtil.SkipJson(serialize = false)
	public DateTime lastSelected;	
	
	@GsonUtil.SkipJson(serialize = false)
	public Boolean filtered;

	
	/**
	 * Rows are returned with the newest lastSelected first.
	 */
	public static List<NGDetailLeague> findByLeagueGroup(String leagueGroup) {
		return new Select().from(NGDetailLeague.class)
				.where("leagueGroup = ?", leagueGroup).orderBy("lastSelected DESC").execute();
	}
	
	public static void deleteByLeagueGroup(String leagueGroup) {
		new Delete().from(NGDetailLeague.class).where("leagueGroup = ?", leagueGroup).execute();
	}
	
	/**
	 * Reuses the stored row with the same serverId if one exists; otherwise it saves this object
	 * as a new row. Either way, lastSelected is stamped with the current time.
	 */
	public void cache() {
		NGDetailLeague league = (NGDetailLeague) new Select().from(NGDetailLeague.class)
				.where("serverId = ?", serverId)
				.executeSingle();
		
		if (league == null) league = this;
		
		league.lastSelected = DateTime.now();
		league.save();
			
		int count = new Select().from(NGDetailLeague.class)
				.where("leagueGroup = ?", leagueGroup).count();
		
		// At most one row is removed per call. With six rows in the group, the row with the
		// smallest Id is deleted, leaving CACHE_SIZE rows. The choice goes by Id, not by
		// lastSelected.
		if (count <= CACHE_SIZE) {
			return;
		}
		
		league = (NGDetailLeague) new Select("Id").from(NGDetailLeague.class)
				.where("leagueGroup = ?", leagueGroup).orderBy("Id").limit(1)
				.executeSingle();
		if (league != null) {
			league.delete();
		}
	}
}
