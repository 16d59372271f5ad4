package com.mirovio.lib.cache.storage;

import java.io.File;
import java.io.Serializable;

/**
 * A cached item: its key (a URL or a local path) and the file that holds it.
 */
public class CacheStorage implements Storage, Serializable {

    private static final long serialVersionUID = 1L;

    private final String key;
    private final String filePath;

    CacheStorage(String key, String filePath) {
        this.key = key;
        this.filePath = filePath;
    }

    public String getKey() {
        return key;
    }

    @Override
    public File getFile() {
        return new File(filePath);
    }
}
