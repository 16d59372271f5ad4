// Part of the ActiveAndroid stand-in (library not served here): a model class's table and columns.
package com.activeandroid;

import android.content.ContentValues;

import com.activeandroid.annotation.Column;
import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Table name = the class's simple name; primary key "Id"; one column per @Column field, sorted
 * by name. Built lazily, so models can be constructed before initialisation.
 */
public final class TableInfo {
    private static final Map<Class<?>, TableInfo> sTables = new ConcurrentHashMap<>();

    public final String name;
    final Map<String, Field> columns = new TreeMap<>();

    private TableInfo(Class<?> type) {
        // The table name is always the simple class name here, whereas ActiveAndroid takes it from
        // the class's @Table annotation when one is present.
        name = type.getSimpleName();
        for (Class<?> c = type; c != Model.class && c != null; c = c.getSuperclass())
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null)
                    continue;
                field.setAccessible(true);
                columns.put(column.name().isEmpty() ? field.getName() : column.name(), field);
            }
    }

    public static TableInfo of(Class<?> type) {
        TableInfo info = sTables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            sTables.put(type, info);
        }
        return info;
    }

    String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : columns.keySet())
            sql.append(", ").append(definition(column));
        return sql.append(')').toString();
    }

    String definition(String column) {
        Field field = columns.get(column);
        return column + " " + sqlType(field.getType())
                + (field.getAnnotation(Column.class).unique() ? " UNIQUE ON CONFLICT FAIL" : "");
    }

    private static String sqlType(Class<?> t) {
        TypeSerializer serializer = ActiveAndroid.getSerializer(t);
        if (serializer != null)
            t = serializer.getSerializedType();
        if (t == byte[].class)
            return "BLOB";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class)
            return "REAL";
        if (t.isPrimitive() && t != char.class || Number.class.isAssignableFrom(t)
                || t == Boolean.class || Model.class.isAssignableFrom(t))
            return "INTEGER";
        return "TEXT";
    }

    static void put(ContentValues values, String key, Object value) {
        if (value == null)
            values.putNull(key);
        else if (value instanceof Model)
            values.put(key, ((Model) value).getId());
        else if (value instanceof Boolean)
            values.put(key, (Boolean) value ? 1 : 0);
        else if (value instanceof Double || value instanceof Float)
            values.put(key, ((Number) value).doubleValue());
        else if (value instanceof Number)
            values.put(key, ((Number) value).longValue());
        else if (value instanceof byte[])
            values.put(key, (byte[]) value);
        else
            values.put(key, value.toString());
    }
}
