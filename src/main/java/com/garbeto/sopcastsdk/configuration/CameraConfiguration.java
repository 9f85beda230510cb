/*
 * Holds camera settings as an immutable object made through the nested builder, which starts from
 * the DEFAULT_* constants. The builder has setters only for facing and orientation. Every instance
 * therefore has height 1280, width 720 and 15 fps. Callers such as VideoActivity can change only
 * which camera is used and the orientation.
 */
package com.garbeto.sopcastsdk.configuration;

/**
 * Camera settings: preview size, frame rate, facing and orientation.
 */
public final class CameraConfiguration {
    public static final int DEFAULT_HEIGHT = 1280;
    public static final int DEFAULT_WIDTH = 720;
    public static final int DEFAULT_FPS = 15;
    public static final Facing DEFAULT_FACING = Facing.FRONT;
    public static final Orientation DEFAULT_ORIENTATION = Orientation.PORTRAIT;

    public enum Facing {
        FRONT, BACK
    }

    public enum Orientation {
        LANDSCAPE, PORTRAIT
    }

    public final int height;
    public final int width;
    public final int fps;
    public final Facing facing;
    public final Orientation orientation;

    /**
     * Copies each builder field, so later calls on the same builder do not change a configuration
     * already built.
     */
    private CameraConfiguration(Builder builder) {
        height = builder.height;
        width = builder.width;
        facing = builder.facing;
        fps = builder.fps;
        orientation = builder.orientation;
    }

    /**
     * Same as building an untouched builder: front camera, portrait, 720 by 1280 at 15 fps.
     */
    public static CameraConfiguration createDefault() {
        return new Builder().build();
    }

    public static class Builder {
        private int height = DEFAULT_HEIGHT;
        private int width = DEFAULT_WIDTH;
        private int fps = DEFAULT_FPS;
        private Facing facing = DEFAULT_FACING;
        private Orientation orientation = DEFAULT_ORIENTATION;

        public Builder setFacing(Facing facing) {
            this.facing = facing;
            return this;
        }

        public Builder setOrientation(Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public CameraConfiguration build() {
            return new CameraConfiguration(this);
        }
    }
}
