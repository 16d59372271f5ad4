package com.mirovio.lib;

/**
 * Settings for {@link RuntimeContext#init}.
 */
public class RuntimeConfig {

    final String storageHomeName;
    final boolean noMedia;

    public RuntimeConfig(Builder builder) {
        storageHomeName = builder.storageHomeName;
        noMedia = builder.noMedia;
    }

    public static class Builder {
        private String storageHomeName = "mirovio";
        private boolean noMedia;

        /** Name of the app's folder on external storage. */
        public Builder setStorageHomeName(String name) {
            storageHomeName = name;
            return this;
        }

        /** Whether a .nomedia file keeps the folder out of the media scan. */
        public Builder setNoMedia(boolean noMedia) {
            this.noMedia = noMedia;
            return this;
        }
    }
}
