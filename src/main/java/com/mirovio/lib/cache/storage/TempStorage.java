package com.mirovio.lib.cache.storage;

import com.mirovio.lib.RuntimeContext;

import java.io.File;

/**
 * A scratch folder under the storage home, emptied by {@link #cleanTempFolder()}.
 */
public final class TempStorage {

    private TempStorage() {
    }

    public static File getTempFolder() {
        File dir = new File(RuntimeContext.getStorageHome(), ".temp");
        dir.mkdirs();
        return dir;
    }

    public static void cleanTempFolder() {
        File[] files = getTempFolder().listFiles();
        if (files == null) return;
        for (File f : files) f.delete();
    }
}
