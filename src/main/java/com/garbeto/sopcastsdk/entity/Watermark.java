package com.garbeto.sopcastsdk.entity;

import android.graphics.Bitmap;

/**
 * An overlay image drawn on the preview and the recording. orientation is the corner it is
 * anchored to (1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right); the margins are counted
 * from that corner.
 */
public class Watermark {
    public Bitmap markImg;
    public int width;
    public int height;
    public int orientation;
    public int vMargin;
    public int hMargin;

    public Watermark(Bitmap img, int width, int height, int orientation, int vmargin, int hmargin) {
        markImg = img;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        vMargin = vmargin;
        hMargin = hmargin;
    }
}
