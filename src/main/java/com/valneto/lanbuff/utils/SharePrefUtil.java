/*
 * Reads and writes typed values in the app's private "lanBuff" preferences file, which is opened
 * once through the application instance when the class loads.
 */
package com.valneto.lanbuff.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valneto.lanbuff.LanBuffApp;

public class SharePrefUtil {
    private static SharedPreferences preferences;
        static {
            preferences = LanBuffApp.getInstance().getSharedPreferences("lanBuff",
            Context.MODE_PRIVATE);
        }

    public static void setStr(String key, String message) {
        SharedPreferences.Editor editor = preferences.edit();
        // Every key gets the same fixed suffix appended, so values must be read back through these
        // getters; a plain getString("userId") on the file would miss them. commit writes
        // synchronously before returning.
        editor.putString((key + "http://api.service.example/basket/"), message);
        editor.commit();
    }

    public static String getStr(String key) {
        // A missing key returns "" rather than null.
        return preferences.getString((key + "http://api.service.example/basket/"), "");

    }

    public static void setBoolean(String key, boolean b) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean((key + "http://api.service.example/basket/"), b);
        editor.commit();
    }

    public static Boolean getBoolean(String key) {
        // A missing boolean reads as false, so flags such as "logout" and "pic" start out off.
        return preferences.getBoolean((key + "http://api.service.example/basket/"), false);

    }

    public static void setInt(String key, int i) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt((key + "http://api.service.example/basket/"), i);
        editor.commit();
    }

    public static int getInt(String key) {
        return preferences.getInt((key + "http://api.service.example/basket/"), 0);

    }

    /**
     * 默认值为1
     * @param key
     * @return
     */
    public static int getIntWithoutZero(String key) {
        return preferences.getInt((key + "http://api.service.example/basket/"), 1);

    }
}
