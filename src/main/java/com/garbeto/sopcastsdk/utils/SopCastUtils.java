package com.garbeto.sopcastsdk.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The digits font of the overlay, loaded when the camera view is created.
 */
public class SopCastUtils {
    private static Typeface typeface = Typeface.DEFAULT_BOLD;

    public static void loadTypeface(Context context) {
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), "font/digifaceregular.ttf");
        } catch (RuntimeException e) {
            typeface = Typeface.DEFAULT_BOLD;
        }
    }

    public static Typeface getTypeface() {
        return typeface;
    }
}
