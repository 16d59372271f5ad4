// Stand-in for ActiveAndroid's com.activeandroid.query.Select (library not served here).
package com.activeandroid.query;

import android.text.TextUtils;

import com.activeandroid.Model;

/**
 * SELECT * or SELECT of the given columns. A row loaded without the Id column has no Id.
 */
public final class Select {
    private final String mColumns;

    public Select() {
        mColumns = "*";
    }

    public Select(String... columns) {
        mColumns = TextUtils.join(", ", columns);
    }

    public From from(Class<? extends Model> table) {
        return new From(table, "SELECT " + mColumns);
    }
}
