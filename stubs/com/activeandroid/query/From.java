// Stand-in for ActiveAndroid's com.activeandroid.query.From (library not served here), running real SQL.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds "&lt;head&gt; FROM table WHERE .. GROUP BY .. ORDER BY .. LIMIT .." whatever the call order.
 * where/and add " AND " and or adds " OR " only after an earlier clause, without parentheses.
 * Arguments are bound as strings (booleans as 1/0).
 */
public final class From {
    private final Class<? extends Model> mType;
    private final String mHead;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArguments = new ArrayList<>();
    private String mGroupBy;
    private String mOrderBy;
    private String mLimit;

    /**
     * head is "SELECT ..." for a query, null for a DELETE.
     */
    From(Class<? extends Model> type, String head) {
        mType = type;
        mHead = head;
    }

    public From where(String clause, Object... args) {
        append(mWhere, " AND ", clause, mArguments, args);
        return this;
    }

    public From and(String clause, Object... args) {
        return where(clause, args);
    }

    public From or(String clause, Object... args) {
        append(mWhere, " OR ", clause, mArguments, args);
        return this;
    }

    public From groupBy(String groupBy) {
        mGroupBy = groupBy;
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = String.valueOf(limit);
        return this;
    }

    /**
     * The loaded rows; for a Delete, runs it and returns null.
     */
    public <T extends Model> List<T> execute() {
        if (mHead == null) {
            ActiveAndroid.getDatabase().execSQL("DELETE" + from(), strings(mArguments));
            return null;
        }
        List<T> rows = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(mHead + from() + tail(), strings(mArguments));
        try {
            while (cursor.moveToNext()) {
                @SuppressWarnings("unchecked")
                T row = (T) mType.newInstance();
                row.loadFromCursor(cursor);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    public <T extends Model> T executeSingle() {
        limit(1);
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count() {
        return (int) DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(),
                "SELECT COUNT(*)" + from() + tail(), strings(mArguments));
    }

    private String from() {
        return " FROM " + TableInfo.of(mType).name + (mWhere.length() > 0 ? " WHERE " + mWhere : "");
    }

    private String tail() {
        return (mGroupBy != null ? " GROUP BY " + mGroupBy : "") + (mOrderBy != null ? " ORDER BY " + mOrderBy : "")
                + (mLimit != null ? " LIMIT " + mLimit : "");
    }

    static void append(StringBuilder where, String joint, String clause, List<String> arguments, Object[] args) {
        if (where.length() > 0)
            where.append(joint);
        where.append(clause);
        for (Object arg : args)
            arguments.add(arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : arg.toString());
    }

    static String[] strings(List<String> arguments) {
        return arguments.toArray(new String[0]);
    }
}
