/*
 * Holds video encoder settings as an immutable object made through the nested builder, which is
 * seeded from the DEFAULT_* constants. setSize is the builder's only setter. So minBps 400, maxBps
 * 1300, fps 15, ifi 2 and the mime "video/avc" are the same in every instance. Width and height
 * default to 360 by 640.
 */
package com.garbeto.sopcastsdk.configuration;

/**
 * Video encoder settings: size, bit rates, frame rate and key-frame interval.
 */
public final class VideoConfiguration {
    public static final int DEFAULT_HEIGHT = 640;
    public static final int DEFAULT_WIDTH = 360;
    public static final int DEFAULT_FPS = 15;
    public static final int DEFAULT_MAX_BPS = 1300;
    public static final int DEFAULT_MIN_BPS = 400;
    public static final int DEFAULT_IFI = 2;
    public static final String DEFAULT_MIME = "video/avc";

    public final int height;
    public final int width;
    public final int minBps;
    public final int maxBps;
    public final int fps;
    public final int ifi;
    public final String mime;

    /**
     * Copies each builder field, so a built configuration does not follow later changes to its
     * builder.
     */
    private VideoConfiguration(Builder builder) {
        height = builder.height;
        width = builder.width;
        minBps = builder.minBps;
        maxBps = builder.maxBps;
        fps = builder.fps;
        ifi = builder.ifi;
        mime = builder.mime;
    }

    public static VideoConfiguration createDefault() {
        return new Builder().build();
    }

    public static class Builder {
        private int height = DEFAULT_HEIGHT;
        private int width = DEFAULT_WIDTH;
        private int minBps = DEFAULT_MIN_BPS;
        private int maxBps = DEFAULT_MAX_BPS;
        private int fps = DEFAULT_FPS;
        private int ifi = DEFAULT_IFI;
        private String mime = DEFAULT_MIME;

        /**
         * Takes width first and then height, the reverse of the field order; setSize(720, 1280)
         * gives width 720 and height 1280.
         */
        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public VideoConfiguration build() {
            return new VideoConfiguration(this);
        }
    }
}
