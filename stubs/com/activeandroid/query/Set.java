// Stand-in for ActiveAndroid's com.activeandroid.query.Set (library not served here).
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * UPDATE &lt;table&gt; SET &lt;set&gt; [WHERE ...]; where clauses chain with AND, values are bound.
 */
public final class Set {
    private final String mSql;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArguments = new ArrayList<>();

    Set(Class<? extends Model> table, String set) {
        mSql = "UPDATE " + TableInfo.of(table).name + " SET " + set;
    }

    public Set where(String clause, Object... args) {
        From.append(mWhere, " AND ", clause, mArguments, args);
        return this;
    }

    public void execute() {
        ActiveAndroid.getDatabase().execSQL(mSql + (mWhere.length() > 0 ? " WHERE " + mWhere : ""),
                From.strings(mArguments));
    }
}
