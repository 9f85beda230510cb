/*
 * Formats today's date in the default time zone as a four-digit year, two-digit month and
 * two-digit day, each followed by its Chinese unit character.
 */
package com.valneto.lanbuff.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    public static String getCurrentDateYMD() {
        Date d = new Date();
        System.out.println(d);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String dateNowStr = sdf.format(d);
        return dateNowStr;
    }
}
