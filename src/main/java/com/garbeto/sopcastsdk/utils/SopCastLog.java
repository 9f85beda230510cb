/*
 * Gates the SDK's debug logging on one static flag that isOpen sets; d drops every message while
 * the flag is false.
 */
package com.garbeto.sopcastsdk.utils;

import android.util.Log;

/**
 * The SDK's log, off until isOpen(true).
 */
public class SopCastLog {
    private static boolean open = false;

    public static void isOpen(boolean isOpen) {
        open = isOpen;
    }

    public static void d(String tag, String msg) {
        if (open) {
            Log.d(tag, msg);
        }
    }
}
