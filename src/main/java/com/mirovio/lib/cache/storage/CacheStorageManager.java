package com.mirovio.lib.cache.storage;

import com.mirovio.lib.RuntimeContext;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hands out {@link CacheStorage}s. Without a file path an item lives in the cache folder under the
 * storage home, in a file named after the key's MD5.
 */
public final class CacheStorageManager {

    private static CacheStorageManager sInstance;

    private final File cacheDir;

    private CacheStorageManager(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized void init() {
        File dir = new File(RuntimeContext.getStorageHome(), ".cache");
        dir.mkdirs();
        sInstance = new CacheStorageManager(dir);
    }

    public static synchronized CacheStorageManager getInstance() {
        return sInstance;
    }

    public CacheStorage getCache(String key, String filePath) {
        return new CacheStorage(key, filePath != null ? filePath : new File(cacheDir, md5(key)).getAbsolutePath());
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
