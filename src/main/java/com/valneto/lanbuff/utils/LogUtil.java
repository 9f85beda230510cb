/*
 * Writes debug and error logs only in debug builds; String.valueOf turns a null message into the
 * text null, which Log accepts.
 */
package com.valneto.lanbuff.utils;

import android.util.Log;

import com.valneto.lanbuff.BuildConfig;

public class LogUtil {
    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
