/*
 * Local ActiveAndroid table of machines, with lookups by code and by craft. findByCraft narrows
 * the craft match by availability, by the logged-in user's region ids and by an optional keyword.
 */
package com.cyvenia.tablet.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.cyvenia.tablet.LoginState;
import com.google.gson.annotations.SerializedName;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.StringUtil;
import com.mirovio.skeleton.util.GsonUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class Machine extends Model implements Serializable {
    
    private static final long serialVersionUID = 6674734717834752906L;

    @Column
    @SerializedName("id")
    public long serverId;
    
    @Column
    public String code;
    
    @Column
    public String name;
    
    @Column
    public String craft;
    
    @Column
    public Long regionId;
    
    @GsonUtil.SkipJson(serialize=false)
    public NGGeneralDictionary region;
    
    @Column
    public int status;
    
    @Column
    @GsonUtil.SkipJson(serialize=false)
    public List<String> wastageReasons;
    
    public static Machine findByCode(String code) {
        return (Machine) new Select().from(Machine.class)
                .where("code = ?", code).executeSingle();
    }

    /**
     * Each filter is added to the same query in turn. availableOnly keeps rows with status = 0. A
     * non-empty region id set becomes an IN list in the SQL text, in set iteration order, so
     * {"2","5"} gives "regionId IN (2,5)"; an empty set leaves all regions. A keyword must prefix
     * the code or appear anywhere in the name.
     */
    public static List<Machine> findByCraft(
            String craft, boolean availableOnly, Optional<String> keyword) {

        From from = new Select()
                .from(Machine.class).where("craft = ?", craft);

        if (availableOnly)
            from = from.and("status = 0");

        Set<String> regionIds = LoginState.getInstance().getRegionIds();

        if (!Checker.isEmpty(regionIds))
            from.and("regionId IN (" + StringUtil.join(regionIds, ",") + ")");

        if (!Checker.isEmpty(keyword))
            from.and("(code LIKE ? OR name LIKE ?)",
                    keyword.get() + "%", "%" + keyword.get() + "%");

        return from.execute();
    }
}
