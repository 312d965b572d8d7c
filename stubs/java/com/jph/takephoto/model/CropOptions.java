/*
 * Stand-in for the TakePhoto library (com.jph.takephoto), which no registry serves: picks a
 * picture from the gallery or the camera by intent, crops it to the asked size and hands back
 * its path. Only the members the app calls.
 */
package com.jph.takephoto.model;

public class CropOptions {
    private int outputX;
    private int outputY;

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        /** The stand-in always crops by itself. */
        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
