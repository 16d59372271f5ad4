// Stand-in for ActiveAndroid's com.activeandroid.query.Update (library not served here).
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Update {
    private final Class<? extends Model> mTable;

    public Update(Class<? extends Model> table) {
        mTable = table;
    }

    public Set set(String set) {
        return new Set(mTable, set);
    }
}
