// Stand-in for ActiveAndroid's com.activeandroid.ActiveAndroid (library not served here), on android.database.sqlite.
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.serializer.TypeSerializer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Opens the database of a Configuration and creates the models' tables. A second initialize for
 * the same application is a no-op, so the ContentProvider (created first) and App share it.
 */
public final class ActiveAndroid {
    private static final Map<Class<?>, TypeSerializer> sSerializers = new HashMap<>();
    private static SQLiteOpenHelper sHelper;
    private static Context sContext;

    private ActiveAndroid() {
    }

    public static void initialize(Configuration configuration) {
        initialize(configuration, false);
    }

    /**
     * The loggingEnabled argument is ignored here, whereas ActiveAndroid uses it to switch its
     * logging on. A call with a different context closes and reopens the database, where
     * ActiveAndroid returns as soon as it is already initialized.
     */
    public static synchronized void initialize(Configuration configuration, boolean loggingEnabled) {
        if (sHelper != null && sContext == configuration.getContext())
            return;
        if (sHelper != null)
            sHelper.close();
        sContext = configuration.getContext();
        sSerializers.clear();
        try {
            for (Class<? extends TypeSerializer> type : configuration.getTypeSerializers()) {
                TypeSerializer serializer = type.newInstance();
                sSerializers.put(serializer.getDeserializedType(), serializer);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        sHelper = new Helper(configuration);
        sHelper.getWritableDatabase();
    }

    public static SQLiteDatabase getDatabase() {
        return sHelper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    static TypeSerializer getSerializer(Class<?> type) {
        return sSerializers.get(type);
    }

    private static final class Helper extends SQLiteOpenHelper {
        private final List<Class<? extends Model>> mModels;

        Helper(Configuration c) {
            super(c.getContext(), c.getDatabaseName(), null, c.getDatabaseVersion());
            mModels = c.getModelClasses();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (Class<? extends Model> model : mModels)
                db.execSQL(TableInfo.of(model).createSql());
        }

        /**
         * Creates new tables and adds the columns an older file lacks; existing rows are kept.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // ActiveAndroid instead runs the numbered SQL migration scripts from the app's assets
            // after creating the tables.
            onCreate(db);
            for (Class<? extends Model> model : mModels) {
                TableInfo table = TableInfo.of(model);
                Set<String> existing = new HashSet<>();
                Cursor cursor = db.rawQuery("PRAGMA table_info(" + table.name + ")", null);
                while (cursor.moveToNext())
                    existing.add(cursor.getString(1));
                cursor.close();
                for (String column : table.columns.keySet())
                    if (!existing.contains(column))
                        db.execSQL("ALTER TABLE " + table.name + " ADD COLUMN " + table.definition(column));
            }
        }
    }
}
