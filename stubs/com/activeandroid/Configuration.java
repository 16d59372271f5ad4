// Stand-in for ActiveAndroid's com.activeandroid.Configuration (library not served here).
package com.activeandroid;

import android.content.Context;

import com.activeandroid.serializer.TypeSerializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Database file name and version, the model classes that get tables and the type serializers.
 */
public class Configuration {
    private final Context mContext;
    private final String mDatabaseName;
    private final int mDatabaseVersion;
    private final List<Class<? extends Model>> mModelClasses;
    private final List<Class<? extends TypeSerializer>> mTypeSerializers;

    private Configuration(Builder b) {
        mContext = b.mContext;
        mDatabaseName = b.mDatabaseName;
        mDatabaseVersion = b.mDatabaseVersion;
        mModelClasses = b.mModelClasses;
        mTypeSerializers = b.mTypeSerializers;
    }

    public Context getContext() {
        return mContext;
    }

    public String getDatabaseName() {
        return mDatabaseName;
    }

    public int getDatabaseVersion() {
        return mDatabaseVersion;
    }

    public List<Class<? extends Model>> getModelClasses() {
        return mModelClasses;
    }

    public List<Class<? extends TypeSerializer>> getTypeSerializers() {
        return mTypeSerializers;
    }

    public static class Builder {
        private final Context mContext;
        private String mDatabaseName = "Application.db";
        private int mDatabaseVersion = 1;
        private final List<Class<? extends Model>> mModelClasses = new ArrayList<>();
        private final List<Class<? extends TypeSerializer>> mTypeSerializers = new ArrayList<>();

        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder setDatabaseName(String databaseName) {
            mDatabaseName = databaseName;
            return this;
        }

        public Builder setDatabaseVersion(int databaseVersion) {
            mDatabaseVersion = databaseVersion;
            return this;
        }

        @SafeVarargs
        public final Builder addModelClasses(Class<? extends Model>... modelClasses) {
            mModelClasses.addAll(Arrays.asList(modelClasses));
            return this;
        }

        @SafeVarargs
        public final Builder addTypeSerializers(Class<? extends TypeSerializer>... typeSerializers) {
            mTypeSerializers.addAll(Arrays.asList(typeSerializers));
            return this;
        }

        /**
         * Uses only what the builder was given. ActiveAndroid's create also falls back to the
         * AA_DB_NAME, AA_DB_VERSION and AA_MODELS manifest meta-data, and with no model classes it
         * scans the app for Model subclasses. With none added, this stub creates no tables.
         */
        public Configuration create() {
            return new Configuration(this);
        }
    }
}
