// Stand-in for ActiveAndroid's com.activeandroid.content.ContentProvider (library not served here).
package com.activeandroid.content;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.HashSet;
import java.util.List;

/**
 * Initialises ActiveAndroid with getConfiguration() and serves the models' tables as
 * content://&lt;authority&gt;/&lt;TableName&gt;[/&lt;Id&gt;].
 */
public class ContentProvider extends android.content.ContentProvider {
    private final java.util.Set<String> mTables = new HashSet<>();

    @Override
    public boolean onCreate() {
        Configuration configuration = getConfiguration();
        ActiveAndroid.initialize(configuration);
        for (Class<? extends Model> model : configuration.getModelClasses())
            mTables.add(TableInfo.of(model).name);
        return true;
    }

    protected Configuration getConfiguration() {
        return new Configuration.Builder(getContext()).create();
    }

    protected String getAuthority() {
        return getContext().getPackageName();
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor." + (uri.getPathSegments().size() > 1 ? "item" : "dir")
                + "/vnd." + getAuthority() + "." + table(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The cursor gets no notification URI in this stub, whereas ActiveAndroid's provider sets
        // one so that observers of the URI see later changes.
        return ActiveAndroid.getDatabase().query(table(uri), projection, selection(uri, selection),
                arguments(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // No change notification is sent after an insert here, whereas ActiveAndroid's provider
        // notifies the content resolver of the new row's URI.
        long id = ActiveAndroid.getDatabase().insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return ActiveAndroid.getDatabase().update(table(uri), values, selection(uri, selection),
                arguments(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return ActiveAndroid.getDatabase().delete(table(uri), selection(uri, selection),
                arguments(uri, selectionArgs));
    }

    private String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (!getAuthority().equals(uri.getAuthority()) || segments.isEmpty() || segments.size() > 2
                || !mTables.contains(segments.get(0)))
            throw new IllegalArgumentException("Unknown URI " + uri);
        return segments.get(0);
    }

    private static String selection(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2)
            return selection;
        return "Id = ?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
    }

    private static String[] arguments(Uri uri, String[] args) {
        if (uri.getPathSegments().size() < 2)
            return args;
        int n = args == null ? 0 : args.length;
        String[] all = new String[n + 1];
        all[0] = String.valueOf(ContentUris.parseId(uri));
        if (n > 0)
            System.arraycopy(args, 0, all, 1, n);
        return all;
    }
}
