/*
 * A cache storage reduced to one thing: the File it is backed by, returned by getFile.
 */
package com.mirovio.lib.cache.storage;

import java.io.File;

public interface Storage {
    File getFile();
}
