/*
 * Stores a user account locally as an ActiveAndroid row keyed by its server id, with static
 * finders by username and a save that skips accounts already stored. Only the @Column fields are
 * written to the table; permissions is not a column and is not persisted.
 */
package com.cyvenia.tablet.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;
import com.mirovio.lib.util.Checker;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class AccountInfo extends Model implements Serializable {

    private static final long serialVersionUID = -8508603300113336547L;

    @SerializedName("id")
    @Column
    public long               serverId;

    @Column
    public String             username;

    @Column
    public String             employeeName;

    public Set<String>        permissions;

    public String getName() {

        // Example: employeeName "Operator" and username "op01" give "Operator(op01)"; with an
        // empty employeeName only the username is returned.
        return !Checker.isEmpty(employeeName) ? employeeName + "(" + username + ")" : username;
    }

    public static List<AccountInfo> findAll() {

        return new Select().from(AccountInfo.class).execute();
    }

    public static AccountInfo findByUsername(String username) {

        return new Select().from(AccountInfo.class).where("username = ?", username).executeSingle();
    }

    /**
     * Matches on serverId, not username, and never updates a row that already exists.
     */
    public void saveIfNotExisted() {

        AccountInfo exists = new Select().from(AccountInfo.class).where("serverId = ?", serverId).executeSingle();
        if( exists == null ) {
            save();
        }
    }
}
