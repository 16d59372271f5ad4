// Stand-in for ActiveAndroid's com.activeandroid.Model (library not served here), on android.database.sqlite.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.query.Select;
import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * A row of the table named after the subclass. Its own field is transient, so Gson skips it; the
 * class is not Serializable, so a deserialized copy has no Id and a later save inserts.
 */
public abstract class Model {
    private transient Long mId;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    /**
     * INSERT when there is no Id yet (Id -1 on a constraint failure), otherwise UPDATE by Id.
     */
    public final Long save() {
        TableInfo table = TableInfo.of(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> column : table.columns.entrySet()) {
                Field field = column.getValue();
                Object value = field.get(this);
                TypeSerializer serializer = ActiveAndroid.getSerializer(field.getType());
                if (serializer != null)
                    value = serializer.serialize(value);
                TableInfo.put(values, column.getKey(), value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Unlike ActiveAndroid, this stub does not notify the content resolver of the changed row
        // after the insert or update; delete likewise sends no notification.
        if (mId == null)
            mId = ActiveAndroid.getDatabase().insert(table.name, null, values);
        else
            ActiveAndroid.getDatabase().update(table.name, values, "Id = ?", new String[]{mId.toString()});
        return mId;
    }

    public final void delete() {
        ActiveAndroid.getDatabase().delete(TableInfo.of(getClass()).name, "Id = ?",
                new String[]{getId().toString()});
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where("Id = ?", id).executeSingle();
    }

    /**
     * Sets Id and every column present in the cursor; a NULL column leaves the field as it is.
     */
    @SuppressWarnings("unchecked")
    public final void loadFromCursor(Cursor cursor) {
        int idIndex = cursor.getColumnIndex("Id");
        if (idIndex >= 0)
            mId = cursor.getLong(idIndex);
        try {
            // ActiveAndroid looks up a referenced model in its entity cache before querying and
            // caches each model it loads. This stub has no cache, so every referenced model is a
            // fresh query and a new object.
            for (Map.Entry<String, Field> column : TableInfo.of(getClass()).columns.entrySet()) {
                int i = cursor.getColumnIndex(column.getKey());
                if (i < 0 || cursor.isNull(i))
                    continue;
                Field field = column.getValue();
                Class<?> t = field.getType();
                TypeSerializer serializer = ActiveAndroid.getSerializer(t);
                if (serializer != null)
                    t = serializer.getSerializedType();
                Object value;
                if (t == long.class || t == Long.class)
                    value = cursor.getLong(i);
                else if (t == int.class || t == Integer.class)
                    value = cursor.getInt(i);
                else if (t == short.class || t == Short.class)
                    value = cursor.getShort(i);
                else if (t == byte.class || t == Byte.class)
                    value = (byte) cursor.getInt(i);
                else if (t == boolean.class || t == Boolean.class)
                    value = cursor.getInt(i) != 0;
                else if (t == double.class || t == Double.class)
                    value = cursor.getDouble(i);
                else if (t == float.class || t == Float.class)
                    value = cursor.getFloat(i);
                else if (t == byte[].class)
                    value = cursor.getBlob(i);
                else if (Model.class.isAssignableFrom(t))
                    value = load((Class<? extends Model>) t, cursor.getLong(i));
                else
                    value = cursor.getString(i);
                field.set(this, serializer != null ? serializer.deserialize(value) : value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The rows of type whose foreignKey column holds this model's Id.
     */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where(TableInfo.of(type).name + "." + foreignKey + " = ?", getId())
                .execute();
    }

    @Override
    public boolean equals(Object obj) {
        if (mId != null && obj instanceof Model && obj.getClass() == getClass())
            return mId.equals(((Model) obj).mId);
        return this == obj;
    }

    @Override
    public int hashCode() {
        return mId == null ? super.hashCode() : 31 * getClass().hashCode() + mId.hashCode();
    }

    @Override
    public String toString() {
        return TableInfo.of(getClass()).name + "@" + mId;
    }
}
