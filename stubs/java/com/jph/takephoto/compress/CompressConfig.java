/*
 * Stand-in for the TakePhoto library (com.jph.takephoto), which no registry serves: picks a
 * picture from the gallery or the camera by intent, crops it to the asked size and hands back
 * its path. Only the members the app calls.
 */
package com.jph.takephoto.compress;

public class CompressConfig {
    private int maxSize;

    public int getMaxSize() {
        return maxSize;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
