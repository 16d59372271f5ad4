/*
 * Builds the database configuration shared by App at startup and by DataProvider, so both open the
 * same file with the same version, model tables and field serializers. Each call returns a fresh
 * Configuration built from the given context.
 */
package com.cyvenia.tablet;

import android.content.Context;

import com.activeandroid.Configuration;
import com.cyvenia.tablet.model.AccountInfo;
import com.cyvenia.tablet.model.Attachment;
import com.cyvenia.tablet.model.Dictionary;
import com.cyvenia.tablet.model.InvLocation;
import com.cyvenia.tablet.model.Machine;
import com.cyvenia.tablet.model.NGDetailLeague;
import com.cyvenia.tablet.model.NGGeneralDictionary;
import com.cyvenia.tablet.model.ProcedureNode;
import com.cyvenia.tablet.model.ProduceDuty;
import com.cyvenia.tablet.model.QcCheckItem;
import com.cyvenia.tablet.model.QcCheckItemField;
import com.cyvenia.tablet.model.QcInspectRecord;
import com.cyvenia.tablet.model.Setting;
import com.cyvenia.tablet.model.serializer.DateTimeSerializer;
import com.cyvenia.tablet.model.serializer.NestedListSerializer;
import com.cyvenia.tablet.model.serializer.NestedMapSerializer;

public class DBConfig {

    /**
     * Raising this number triggers the upgrade path when an older database is next opened.
     */
    public static final int    DB_VERSION     = 15;
    public static final String SHARED_DB_NAME = "local_data.db";

    public static Configuration getAAConfiguration(Context context) {
        Configuration.Builder builder = new Configuration.Builder(context);
        builder.setDatabaseName(SHARED_DB_NAME);
        builder.setDatabaseVersion(DB_VERSION);
        // Only classes listed here are mapped to tables, so a model left out cannot be saved or
        // queried through this configuration.
        builder.addModelClasses(AccountInfo.class, Setting.class, Dictionary.class,
                NGGeneralDictionary.class, Machine.class, ProcedureNode.class, Attachment.class,
                QcInspectRecord.class, QcCheckItem.class, QcCheckItemField.class,
                NGDetailLeague.class, InvLocation.class, ProduceDuty.class);
        // Serializers convert field types the database cannot store directly, such as date-times
        // and nested maps and lists.
        builder.addTypeSerializers(DateTimeSerializer.class, NestedMapSerializer.class,
                NestedListSerializer.class);
        return builder.create();
    }

}
