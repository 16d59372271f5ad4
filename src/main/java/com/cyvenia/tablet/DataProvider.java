/*
 * Serves the local database through a content provider, using the same configuration App loads at
 * startup.
 */
package com.cyvenia.tablet;

import com.activeandroid.Configuration;
import com.activeandroid.content.ContentProvider;

public class DataProvider extends ContentProvider {

    @Override
    protected Configuration getConfiguration() {
        return DBConfig.getAAConfiguration(getContext());
    }

}
