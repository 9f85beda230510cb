/*
 * Converts between Date objects, millisecond timestamps and date strings in fixed patterns, and
 * builds Chinese relative-time and weekday labels. Every conversion creates its own
 * SimpleDateFormat, so no formatter instance is shared between calls or threads. The pattern
 * constants feed dateToStr, strToDate and the fixed-pattern helpers. dataToYND, dataToYND2,
 * dataToMD and getSendDate reshape strings by splitting on separators and zero-padding, without
 * parsing. getDateStr lists every day from a start date up to today and asks getWeek for each
 * weekday.
 */
package com.valneto.lanbuff.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * All members are static and the class keeps no mutable state. The constants are plain
 * SimpleDateFormat patterns, where MM and dd pad to two digits and M and d do not.
 */
public class DateStrUtil {

    // yyyy.MM.dd
    public static final String PNYYYYMMDD = "yyyy.MM.dd";

    // yyyy-MM-dd
    public static final String PNYYYYMMDD4 = "yyyy-MM-dd";

    // yyyy\u5E74M\u6708d\u65E5
    public static final String PNYYYYMMDD3 = "yyyy\u5E74M\u6708d\u65E5";

    // yyyy/MM/dd
    public static final String PNYYYYMMDD6 = "yyyy/MM/dd";

    // yyyy-MM-dd HH
    public static final String PNYYYYMMDDHH = "yyyy-MM-dd HH";

    // yyyy-MM-dd HH:mm
    public static final String PNYYYYMMDDHHMM = "yyyy-MM-dd HH:mm";

    // yyyy-MM-dd HH:mm:ss
    public static final String PNYYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";

    // HH:mm:ss
    public static final String PNHHMMSS = "HH:mm:ss";

    // HH:mm
    public static final String PNHHMM = "HH:mm";

    // yyyy\u5E74MM\u6708dd\u65E5
    public static final String PNYYYYMMDD5 = "yyyy\u5E74MM\u6708dd\u65E5";

    // yyyy\u5E74MM\u6708dd
    public static final String PNYYYYMMDD2 = "yyyy\u5E74MM\u6708dd";

    // MM\u6708dd\u65E5
    public static final String PNYYMMDD = "MM\u6708dd\u65E5";

    /**
     * Year-and-month pattern with no day field. stringToDate parses with it, so the parsed Date
     * falls on the first day of that month at midnight in the default time zone.
     */
    public static final String PNYYYYMM = "yyyy\u5E74MM\u6708";

    /**
     * Turns a month-day string into yyyy-MM-dd using the current year. The month marker becomes a
     * dash and the day marker is dropped, then each part is zero-padded. For example 3月5日 becomes
     * 3-5, then 03 and 05, giving the current year followed by -03-05.
     */
    public static String dataToYND(String data) {
        // Blank or all-space input returns an empty string here, so the index lookups below never
        // see it.
        if (isEmpty(data)) {
            return "";
        }
        // Keeps only the first four characters of today's yyyy-MM-dd text, which is the year taken
        // from the device clock in the default time zone.
        String nowYear = dateToStr(new Date(), "yyyy-MM-dd").substring(0, 4);
        // After these replacements the text reads month-day. Input without the month marker leaves
        // a single part, and the arrayData[1] lookup then throws ArrayIndexOutOfBoundsException.
        String newData = data.replace("月", "-").replace("日", "");
        String[] arrayData = newData.split("-");

        // Index 1 is the day and index 0 the month. A single digit gets a leading zero, so 5
        // becomes 05, while longer parts are kept as written.
        if (arrayData[1].length() == 1) {
            arrayData[1] = "0" + arrayData[1];
        }

        if (arrayData[0].length() == 1) {
            arrayData[0] = "0" + arrayData[0];
        }

        String newDataStr = nowYear + "-" + arrayData[0] + "-"
                + arrayData[1];
        return newDataStr;
    }


    /**
     * Uses the default locale. Unlike dateToStr there is no blank check, so a null date or pattern
     * reaches SimpleDateFormat, which throws on null.
     */
    public static String format(Date date, String formatStr) {

        SimpleDateFormat format = new SimpleDateFormat(formatStr, Locale.getDefault());
        return format.format(date);
    }

    /**
     * Zero-pads the month and day of a dash-separated year-month-day string and keeps the year
     * part unchanged. For example, a year followed by -7-9 comes back as that year followed by
     * -07-09.
     */
    public static String dataToYND2(String data) {
        if (isEmpty(data)) {
            return "";
        }
        String newData = data;
        String[] arrayData = newData.split("-");

        // Index 2 is the day and index 1 the month. With fewer than three dash-separated parts
        // these lookups throw ArrayIndexOutOfBoundsException.
        String day=arrayData[2];
        if (arrayData[2].length() == 1) {
            day= "0" + arrayData[2];
        }
        String month=arrayData[1];
        if (arrayData[1].length() == 1) {
            month = "0" + arrayData[1];
        }
        String newDataStr = arrayData[0] + "-" + month + "-"+ day;
        return newDataStr;
    }



    /**
     * Builds a month-day label from a year-month-day string using the month and day markers. The
     * parts are copied as written with no padding, so 07 and 9 give 07月9日.
     */
    public static String dataToMD(String times) {
        // Logs the raw input before the emptiness check, so null and empty values are logged too.
        LogUtil.e("TAD",times);
        // TextUtils.isEmpty treats only null or zero length as empty. A string of spaces therefore
        // goes on to the split, unlike with the private isEmpty.
        if (TextUtils.isEmpty(times)) {
            times = "";
        } else {
            // Dashes become commas and the text is split on commas, so commas already in the input
            // also act as separators. Part 0, the year, is dropped, and fewer than three parts
            // makes divide[2] throw.
            String[] divide =times.replace("-",",").split(",");
            times = divide[1] + "月" + divide[2] + "日";
        }
        return times;
    }


    /**
     * 将Date型变量转换成指定格式s日期字符串
     * @param date
     * @param pattern
     * <ul>
     * <li>PNYYYYMMDD: yyyy.MM.dd</li>
     * <li>PNYYYYMMDDHHMMSS: yyyy-MM-dd HH:mm:ss</li>
     * <li>PNYYYYMMDDHHMM: yyyy-MM-dd HH:mm</li>
     *
     * @return 如：2014.12.12
     */
    public static String dateToStr(Date date, String pattern) {
        // Stays null when either argument is null or blank, so callers receive null rather than an
        // exception.
        String datestringInfo = null;
        if (!isEmpty(date) && !isEmpty(pattern)) {
            // The one-argument constructor uses the default locale, and formatting uses the
            // default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            datestringInfo = sdf.format(date);
        }
        return datestringInfo;
    }

    /**
     * 将Date型变量格式为yyyy.MM.dd日字符串
     * @param date
     * @return
     */
    public static String dateToStrDD(Date date) {
        // Dot-separated year, month and day, each padded. A null date gives null through
        // dateToStr.
        return dateToStr(date, PNYYYYMMDD);
    }

    /**
     * Same as dateToStrDD but separated by slashes through PNYYYYMMDD6. A null date also gives
     * null.
     */
    public static String dateToStrDD2(Date date) {
        return dateToStr(date, PNYYYYMMDD6);
    }

    /**
     * 将Date型变量格式为yyyy-MM-dd HH:mm:ss日期字符串
     * @param date
     * @return
     */
    public static String dateToStrSS(Date date) {
        // Full date and time to the second, with a 24-hour HH field.
        return dateToStr(date, PNYYYYMMDDHHMMSS);
    }

    /**
     * 将Date型变量格式为yyyy-MM-dd HH:mm:ss日期字符串
     *
     * @param date
     * @return
     */
    public static String dateToStrYMD(Date date) {
        // Uses the same full pattern as dateToStrSS, so the output includes the time of day and is
        // identical to it.
        return dateToStr(date, PNYYYYMMDDHHMMSS);
    }

    /**
     * 将String转化成Date
     *
     * @param date
     * @param pattern
     * @return
     */
    public static Date strToDate(String date, String pattern) {
        SimpleDateFormat formatter = null;
        Date ParsePos = null;
        // Null or blank arguments skip parsing and return null.
        if (!isEmpty(date) && !isEmpty(pattern)) {
            formatter = new SimpleDateFormat(pattern);
            try {
                // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead
                // of failing, and trailing text after a match is ignored. Text that does not match
                // from its start throws ParseException, which is printed and leaves the result
                // null.
                ParsePos = formatter.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return ParsePos;
    }

    /**
     * 获取间隔{num}day的日期时间
     *
     * @param day
     *            间隔day 正数向后间隔,负数往前间隔
     * @return
     */
    public static Date dateGapDays(Date date, int day) {
        // Calendar.add on DATE carries across month and year boundaries. Adding 3 days to the 30th
        // of a 31-day month lands on the 2nd of the next month, and negative counts go back in the
        // same way.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, day);
        return cal.getTime();
    }

    /**
     * 判断字符串是否为空
     *
     * @param str
     * @return
     */
    private static boolean isEmpty(String str) {

        // Removes every run of spaces before comparing, so "   " counts as empty. Tabs and other
        // whitespace are not removed and make the string non-empty.
        return str == null || "".equals(str.replaceAll(" +", ""));

    }

    /**
     *
     * 判断Date日期是否为空
     *
     * @param date
     * @return
     */
    private static boolean isEmpty(Date date) {

        // Date.toString always produces a weekday-month-day-time text, so in practice only null
        // counts as empty.
        return date == null || isEmpty(date.toString());
    }

    /**
     * 根据一个日期，返回是星期几的字符串
     *
     * @param sdate
     * @return
     */
    public static String getWeek(String sdate) {
        // 再转换为时间
        String week = "";
        // The Calendar starts at the current moment. If parsing fails, the stack trace is printed
        // and the weekday of today is returned instead.
        Calendar c = Calendar.getInstance();
        // Lenient parsing accepts unpadded parts, so getDateStr can pass strings such as a year
        // followed by -3-5 without zero-padding.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            c.setTime(format.parse(sdate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value maps to
        // one Chinese weekday character. The result is that single character, and getDateStr adds
        // the 周 prefix itself.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            week = "日";
        } else if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            week = "一";
        } else if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            week = "二";
        } else if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            week = "三";
        } else if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            week = "四";
        } else if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            week = "五";
        } else if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            week = "六";
        }

        return week;
    }

    /**
     * 将时间转换成毫秒形式的长整型
     *
     * @param sTime
     * @return
     */
    public static long getLongDate(String sTime) {
        // Returns 0 when sTime is null or does not parse, because every exception is swallowed and
        // times keeps its initial value.
        long times = 0;
        try {
            // The result is midnight of that day in the default time zone, in milliseconds since
            // the epoch.
            SimpleDateFormat sdf = new SimpleDateFormat(PNYYYYMMDD4);// 小写的mm表示的是分钟
            java.util.Date dt2 = sdf.parse(sTime);
            // 获得时间戳
            times = dt2.getTime();
        } catch (Exception e) {
        }

        return times;
    }


    /**
     * 根据时间计算已经过去多久，返回秒前/分钟前/小时前/昨天/天前
     *
     * @param sTime
     * @return
     */
    public static String getMyworkTime(String sTime) {

        // Logs the raw input before parsing, so failing values are also recorded.
        LogUtil.d("JML", "time = " + sTime);
        String str = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(PNYYYYMMDDHHMMSS);
            // Input must match yyyy-MM-dd HH:mm:ss. On failure, including null, the exception is
            // printed and the empty string is returned.
            java.util.Date dt2 = sdf.parse(sTime);

            // Math.abs makes a future time count like a past one, so a time two hours ahead also
            // yields 2小时前.
            long time = Math.abs(System.currentTimeMillis() - dt2.getTime());
            // Thresholds go from the smallest unit up: under a minute gives seconds, under an hour
            // minutes, under a day hours, otherwise days. Each count uses long division, so it is
            // rounded down.
            if (time / 60000.0 >= 1) {// 分钟是否大于1

                if (time / 3600000.0 >= 1) {// 小时是否大于1

                    if (time / (24 * 60 * 60 * 1000) >= 1) {// 天是否大于1

                        // One whole day, meaning from 24 hours up to just under 48, is labeled 昨天
                        // instead of 1天前. At 50 hours, 50 / 24 rounds down to 2, giving 2天前.
                        if (time / (24 * 60 * 60 * 1000) == 1) {

                            str = "昨天";
                        } else {

                            str = time / (24 * 60 * 60 * 1000) + "天前";
                        }
                    } else {// 一天内就是小时了

                        // Under a day, for example 5,400,000 ms is 90 minutes, divides down to 1
                        // and gives 1小时前.
                        str = time / (60 * 60 * 1000) + "小时前";
                    }

                } else {// 一小时内就是分钟内

                    str = time / (60 * 1000) + "分钟前";
                }
            } else {

                // Under a minute, for example 45,000 ms divides to 45 and gives 45秒前.
                str = time / 1000 + "秒前";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }


    /**
     * Formats both the timestamp and now as MM/dd HH:mm. The first five characters are the MM/dd
     * part, so matching prefixes mean the same month and day. The year is not part of the
     * comparison.
     */
    public static String getSubmitTime(long submitTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
        String Str = sdf.format(new Date(submitTime));

        String nowStr = sdf.format(new Date());


        if (nowStr.substring(0, 5).equals(Str.substring(0, 5))) {
            // Keeps the text from index 5 on, which is the space and HH:mm. A same-day 09:30
            // therefore becomes 今天, then " 09:30", then 提交.
            return "今天" + Str.substring(5, Str.length()) + "提交";
        }

        // On any other month or day the full MM/dd HH:mm text gets 提交 appended.
        return Str + "提交";
    }

    /**
     *将时间改为  今天  12：30的格式
     * @param submitTime
     * @return
     */
    public static String getSubmitTime2(long submitTime) {

        // Same comparison as getSubmitTime but without the 提交 suffix. Other days return the plain
        // MM/dd HH:mm string.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
        String Str = sdf.format(new Date(submitTime));

        String nowStr = sdf.format(new Date());

        if (nowStr.substring(0, 5).equals(Str.substring(0, 5))) {
            Str = "今天" + Str.substring(5, Str.length());
        }

        return Str;
    }

    /**
     * 获得15天前的日期
     *
     * @param sTime
     * @return
     */
    public static String getDateWeek(String sTime) {

        String sDateTime = "";

        String sDt = sTime;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(PNYYYYMMDD4);

            // Parses to midnight in the default time zone. Null or unmatched text lands in the
            // empty catch and leaves the empty string.
            java.util.Date dt2 = sdf.parse(sDt);

            // 获得时间戳
            long times = dt2.getTime();

            // 15天前
            long twoWeek = times - 1296000000;

            // The shift subtracted above is 15 × 86,400,000 = 1,296,000,000 ms. Formatting back to
            // yyyy-MM-dd keeps only the date part of the shifted instant.
            SimpleDateFormat sdf1 = new SimpleDateFormat(PNYYYYMMDD4);

            java.util.Date dt = new Date(twoWeek);

            // 格式化为日期
            sDateTime = sdf1.format(dt);

        } catch (Exception e) {

        }

        return sDateTime;
    }

    /**
     * 获得10天后的日期
     *
     * @param sTime
     * @return
     */
    public static String getLater(String sTime) {

        // Stays empty when sTime is null or does not parse, because the catch below ignores the
        // exception.
        String sDateTime = "";

        String sDt = sTime;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(PNYYYYMMDD4);

            java.util.Date dt2 = sdf.parse(sDt);

            // 获得时间戳
            long times = dt2.getTime();

            // 10天后
            long twoWeek = 0;
            // 864,000,000 ms is 10 × 86,400,000, which is ten fixed-length days added to the
            // parsed midnight before formatting back to a date.
            twoWeek = times + 864000000;

            SimpleDateFormat sdf1 = new SimpleDateFormat(PNYYYYMMDD4);

            java.util.Date dt = new Date(twoWeek);

            // 格式化为日期
            sDateTime = sdf1.format(dt);

        } catch (Exception e) {

        }

        return sDateTime;
    }

    /**
     * 获得当前时间
     *
     * @return
     */
    public static String getCurrentTime() {

        // Today's date as yyyy-MM-dd in the default time zone. The empty default is returned only
        // if formatting throws.
        String sDateTime = "";

        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat(PNYYYYMMDD4);

            java.util.Date dt = new Date(System.currentTimeMillis());

            // 格式化为日期
            sDateTime = sdf1.format(dt);

        } catch (Exception e) {

        }

        return sDateTime;
    }


    /**
     * 获取时间
     *
     * @param
     * @param year
     * @param month
     * @param days
     * @return
     */
    public static List<String> getDateStr(int year, int month, int days) {

        // Copies of the caller's start values for the multi-year branch, because year, month and
        // days may be overwritten below when year is 0.
        int yearMi = year;
        int monthMi = month;
        int daysMi = days;

        List<String> date = new ArrayList<String>();
        // Months are stored as strings so that contains can match i + "" against them. February is
        // handled separately with 28 or 29 days.
        String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        String[] months_little = {"4", "6", "9", "11"};
        List<String> list_big = Arrays.asList(months_big);
        List<String> list_little = Arrays.asList(months_little);
        // Today on the device clock is the fixed end of the range, and every branch stops at
        // monthNow and daysNow.
        Calendar calendar = Calendar.getInstance();
        int yearNow = calendar.get(Calendar.YEAR);
        int monthNow = calendar.get(Calendar.MONTH) + 1;
        int daysNow = calendar.get(Calendar.DAY_OF_MONTH);
        // A year of 0 means start today: all three start values become today's, so the same-day
        // branch below adds exactly one entry.
        if (year == 0) {
            yearMi = yearNow;
            year = yearNow;
            month = monthNow;
            days = daysNow;

        }
        // A start in the current year is checked for a leap year by the Gregorian rule (divisible
        // by 4 but not by 100, or divisible by 400), which makes February 29 days, otherwise 28.
        if (year == yearNow) {
            //同一年
            if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {

                //闰年
                if (month == monthNow) {
                    //同一月
                    if (days == daysNow) {
                        //同一天
                        date.add(year + "年" + month + "月" + days + "日"
                                + "    周" + getWeek(year + "-" + month + "-"
                                + daysNow));
                    } else {
                        //不同一天
                        for (int k = days; k <= daysNow; k++) {
                            // Lists days from the start day through today inclusive, so start day
                            // 3 with today the 6th adds 3, 4, 5 and 6.
                            date.add(year + "年" + month + "月" + k + "日"
                                    + "    周" + getWeek(year + "-" + month
                                    + "-" + k));
                        }
                    }
                } else {
                    //不同月
                    for (int i = month; i <= monthNow; i++) {

                        // The current month is listed from day 1 to today, the start month from
                        // the start day to its end, and any month between them in full.
                        if (i == monthNow) {
                            //如果是最后一个月
                            for (int j = 1; j <= daysNow; j++) {
                                // Each entry reads year年month月day日, then four spaces, 周 and the
                                // weekday character from getWeek. Numbers are not padded, so the
                                // entries read like 3月5日.
                                date.add(year + "年" + i + "月" + j + "日"
                                        + "    周" + getWeek(year + "-" + i + "-"
                                        + j));
                            }
                        } else if (i == month) {
                            //如果是第一个月
                            if (i == 2) {
                                // A leap-year February starting mid-month runs from the start day
                                // to the 29th.
                                for (int j = days; j <= 29; j++) {
                                    date.add(year + "年" + i + "月" + j + "日"
                                            + "    周" + getWeek(year + "-" + i + "-"
                                            + j));
                                }
                            } else if (list_big.contains(i + "")) {
                                for (int j = days; j <= 31; j++) {
                                    date.add(year + "年" + i + "月" + j + "日"
                                            + "    周" + getWeek(year + "-" + i + "-"
                                            + j));
                                }
                            } else if (list_little.contains(i + "")) {
                                for (int j = days; j <= 30; j++) {
                                    date.add(year + "年" + i + "月" + j + "日"
                                            + "    周" + getWeek(year + "-" + i + "-"
                                            + j));
                                }
                            }
                        } else {
                            //不是第一月，也不是最后一月
                            if (i == 2) {
                                for (int j = 1; j <= 29; j++) {
                                    date.add(year + "年" + i + "月" + j + "日"
                                            + "    周" + getWeek(year + "-" + i + "-"
                                            + j));
                                }
                            } else if (list_big.contains(i + "")) {
                                for (int j = 1; j <= 31; j++) {
                                    date.add(year + "年" + i + "月" + j + "日"
                                            + "    周" + getWeek(year + "-" + i + "-"
                                            + j));
                                }
                            } else if (list_little.contains(i + "")) {
                                for (int j = 1; j <= 30; j++) {
                                    date.add(year + "年" + i + "月" + j + "日"
                                            + "    周" + getWeek(year + "-" + i + "-"
                                            + j));
                                }
                            }
                        }
                    }
                }

            } else {
                //平年
                if (month == monthNow) {
                    //同一月
                    if (days == daysNow) {
                        //同一天
                        date.add(year + "年" + month + "月" + days + "日"
                                + "    周" + getWeek(year + "-" + month + "-"
                                + days));
                    } else {
                        //不同一天
                        for (int k = days; k <= daysNow; k++) {
                            // Common-year same-month path. It matches the leap-year one, because
                            // February's length only matters when a February is listed past
                            // today's month.
                            date.add(year + "年" + month + "月" + k + "日"
                                    + "    周" + getWeek(year + "-" + month
                                    + "-" + k));
                        }
                    }
                } else {
                    //不同月
                    for (int i = month; i <= monthNow; i++) {

                        if (i == monthNow) {
                            //如果是最后一个月
                            for (int j = 1; j <= daysNow; j++) {
                                date.add(year + "年" + i + "月" + j + "日"
                                        + "    周" + getWeek(year + "-" + i + "-"
                                        + j));
                            }
                        } else if (i == month) {
                            //如果是第一个月
                            if (i == 2) {
                                // A common-year February starting mid-month ends at the 28th.
                                for (int j = days; j <= 28; j++) {
                                    date.add(year + "年" + i + "月" + j + "日"
                                            + "    周" + getWeek(year + "-" + i + "-"
                                            + j));
                                }
                            } else if (list_big.contains(i + "")) {
                                for (int j = days; j <= 31; j++) {
                                    date.add(year + "年" + i + "月" + j + "日"
                                            + "    周" + getWeek(year + "-" + i + "-"
                                            + j));
                                }
                            } else if (list_little.contains(i + "")) {
                                for (int j = days; j <= 30; j++) {
                                    date.add(year + "年" + i + "月" + j + "日"
                                            + "    周" + getWeek(year + "-" + i + "-"
                                            + j));
                                }
                            }
                        } else {
                            //不是第一月，也不是最后一月
                            if (i == 2) {
                                for (int j = 1; j <= 28; j++) {
                                    date.add(year + "年" + i + "月" + j + "日"
                                            + "    周" + getWeek(year + "-" + i + "-"
                                            + j));
                                }
                            } else if (list_big.contains(i + "")) {
                                for (int j = 1; j <= 31; j++) {
                                    date.add(year + "年" + i + "月" + j + "日"
                                            + "    周" + getWeek(year + "-" + i + "-"
                                            + j));
                                }
                            } else if (list_little.contains(i + "")) {
                                for (int j = 1; j <= 30; j++) {
                                    date.add(year + "年" + i + "月" + j + "日"
                                            + "    周" + getWeek(year + "-" + i + "-"
                                            + j));
                                }
                            }
                        }
                    }
                }
            }
        } else {
            //不是同一年
            for (int i = yearMi; i <= yearNow; i++) {
                // For a start in an earlier year, each year up to the current one gets its own
                // leap test, so each February gets its own length. A start year after the current
                // year runs the loop zero times and returns an empty list.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {

                    // The start year runs from the start month and day to December, the current
                    // year from January to today, and any year in between in full.
                    if (i == yearMi) {
                        // monthMi and daysMi still hold the caller's values, because this branch
                        // is reached only when year was nonzero.
                        for (int k = monthMi; k <= 12; k++) {
                            if (k == monthMi) {
                                if (k == 2) {
                                    for (int d = daysMi; d <= 29; d++) {
                                        date.add(i + "年" + k + "月" + d + "日"
                                                + "    周" + getWeek(i + "-" + k + "-"
                                                + d));
                                    }
                                } else if (list_big.contains(k + "")) {
                                    for (int d = daysMi; d <= 31; d++) {
                                        date.add(i + "年" + k + "月" + d + "日"
                                                + "    周" + getWeek(i + "-" + k + "-"
                                                + d));
                                    }
                                } else if (list_little.contains(k + "")) {
                                    for (int d = daysMi; d <= 30; d++) {
                                        date.add(i + "年" + k + "月" + d + "日"
                                                + "    周" + getWeek(i + "-" + k + "-"
                                                + d));
                                    }
                                }
                            } else {
                                if (k == 2) {
                                    for (int d = 1; d <= 29; d++) {
                                        date.add(i + "年" + k + "月" + d + "日"
                                                + "    周" + getWeek(i + "-" + k + "-"
                                                + d));
                                    }
                                } else if (list_big.contains(k + "")) {
                                    for (int d = 1; d <= 31; d++) {
                                        date.add(i + "年" + k + "月" + d + "日"
                                                + "    周" + getWeek(i + "-" + k + "-"
                                                + d));
                                    }
                                } else if (list_little.contains(k + "")) {
                                    for (int d = 1; d <= 30; d++) {
                                        date.add(i + "年" + k + "月" + d + "日"
                                                + "    周" + getWeek(i + "-" + k + "-"
                                                + d));
                                    }
                                }
                            }
                        }
                    } else if (i == yearNow) {
                        // In the current year, months before monthNow are listed in full and
                        // monthNow only up to today.
                        for (int k = 1; k <= monthNow; k++) {
                            if (k == monthNow) {
                                for (int d = 1; d <= daysNow; d++) {
                                    date.add(i + "年" + k + "月" + d + "日"
                                            + "    周" + getWeek(i + "-" + k + "-"
                                            + d));
                                }
                            } else {
                                if (k == 2) {
                                    for (int d = 1; d <= 29; d++) {
                                        date.add(i + "年" + k + "月" + d + "日"
                                                + "    周" + getWeek(i + "-" + k + "-"
                                                + d));
                                    }
                                } else if (list_big.contains(k + "")) {
                                    for (int d = 1; d <= 31; d++) {
                                        date.add(i + "年" + k + "月" + d + "日"
                                                + "    周" + getWeek(i + "-" + k + "-"
                                                + d));
                                    }
                                } else if (list_little.contains(k + "")) {
                                    for (int d = 1; d <= 30; d++) {
                                        date.add(i + "年" + k + "月" + d + "日"
                                                + "    周" + getWeek(i + "-" + k + "-"
                                                + d));
                                    }
                                }
                            }
                        }
                    } else {
                        // The loop starts at k = 0, but 0 is neither 2 nor in either month list,
                        // so it adds nothing and the in-between years still cover months 1 to 12.
                        for (int k = 0; k <= 12; k++) {
                            if (k == 2) {
                                for (int d = 1; d <= 29; d++) {
                                    date.add(i + "年" + k + "月" + d + "日"
                                            + "    周" + getWeek(i + "-" + k + "-"
                                            + d));
                                }
                            } else if (list_big.contains(k + "")) {
                                for (int d = 1; d <= 31; d++) {
                                    date.add(i + "年" + k + "月" + d + "日"
                                            + "    周" + getWeek(i + "-" + k + "-"
                                            + d));
                                }
                            } else if (list_little.contains(k + "")) {
                                for (int d = 1; d <= 30; d++) {
                                    date.add(i + "年" + k + "月" + d + "日"
                                            + "    周" + getWeek(i + "-" + k + "-"
                                            + d));
                                }
                            }
                        }
                    }
                } else {

                    // Common-year start year, which matches the leap-year branch except that
                    // February ends at the 28th.
                    if (i == yearMi) {
                        for (int k = monthMi; k <= 12; k++) {
                            if (k == monthMi) {
                                if (k == 2) {
                                    for (int d = daysMi; d <= 28; d++) {
                                        date.add(i + "年" + k + "月" + d + "日"
                                                + "    周" + getWeek(i + "-" + k + "-"
                                                + d));
                                    }
                                } else if (list_big.contains(k + "")) {
                                    for (int d = daysMi; d <= 31; d++) {
                                        date.add(i + "年" + k + "月" + d + "日"
                                                + "    周" + getWeek(i + "-" + k + "-"
                                                + d));
                                    }
                                } else if (list_little.contains(k + "")) {
                                    for (int d = daysMi; d <= 30; d++) {
                                        date.add(i + "年" + k + "月" + d + "日"
                                                + "    周" + getWeek(i + "-" + k + "-"
                                                + d));
                                    }
                                }
                            } else {
                                if (k == 2) {
                                    for (int d = 1; d <= 28; d++) {
                                        date.add(i + "年" + k + "月" + d + "日"
                                                + "    周" + getWeek(i + "-" + k + "-"
                                                + d));
                                    }
                                } else if (list_big.contains(k + "")) {
                                    for (int d = 1; d <= 31; d++) {
                                        date.add(i + "年" + k + "月" + d + "日"
                                                + "    周" + getWeek(i + "-" + k + "-"
                                                + d));
                                    }
                                } else if (list_little.contains(k + "")) {
                                    for (int d = 1; d <= 30; d++) {
                                        date.add(i + "年" + k + "月" + d + "日"
                                                + "    周" + getWeek(i + "-" + k + "-"
                                                + d));
                                    }
                                }
                            }
                        }
                    } else if (i == yearNow) {
                        // Current year reached from an earlier common-year start: months up to
                        // monthNow, with the last one cut at today.
                        for (int k = 1; k <= monthNow; k++) {
                            if (k == monthNow) {
                                for (int d = 1; d <= daysNow; d++) {
                                    date.add(i + "年" + k + "月" + d + "日"
                                            + "    周" + getWeek(i + "-" + k + "-"
                                            + d));
                                }
                            } else {
                                if (k == 2) {
                                    for (int d = 1; d <= 28; d++) {
                                        date.add(i + "年" + k + "月" + d + "日"
                                                + "    周" + getWeek(i + "-" + k + "-"
                                                + d));
                                    }
                                } else if (list_big.contains(k + "")) {
                                    for (int d = 1; d <= 31; d++) {
                                        date.add(i + "年" + k + "月" + d + "日"
                                                + "    周" + getWeek(i + "-" + k + "-"
                                                + d));
                                    }
                                } else if (list_little.contains(k + "")) {
                                    for (int d = 1; d <= 30; d++) {
                                        date.add(i + "年" + k + "月" + d + "日"
                                                + "    周" + getWeek(i + "-" + k + "-"
                                                + d));
                                    }
                                }
                            }
                        }
                    } else {
                        // Full common year between the start and the current year. As above, k = 0
                        // adds no entries.
                        for (int k = 0; k <= 12; k++) {
                            if (k == 2) {
                                for (int d = 1; d <= 28; d++) {
                                    date.add(i + "年" + k + "月" + d + "日"
                                            + "    周" + getWeek(i + "-" + k + "-"
                                            + d));
                                }
                            } else if (list_big.contains(k + "")) {
                                for (int d = 1; d <= 31; d++) {
                                    date.add(i + "年" + k + "月" + d + "日"
                                            + "    周" + getWeek(i + "-" + k + "-"
                                            + d));
                                }
                            } else if (list_little.contains(k + "")) {
                                for (int d = 1; d <= 30; d++) {
                                    date.add(i + "年" + k + "月" + d + "日"
                                            + "    周" + getWeek(i + "-" + k + "-"
                                            + d));
                                }
                            }
                        }
                    }
                }
            }

        }

        // Entries come out oldest first, since every loop counts upward through years, months and
        // days.
        return date;
    }

    /**
     * Zero-pads the month and day of a year-month-day string written with the Chinese markers or
     * with dashes, since both become dashes before splitting. Month 3 and day 5 come back as 03
     * and 05 with the markers restored.
     */
    public static String getSendDate(String sendDate) {
        String time = "";
        if (isEmpty(sendDate)) {
            return "";
        }
        // trim removes surrounding whitespace so that the length checks below see only the digits.
        String times = sendDate.trim();
        // Needs three parts after the split, otherwise divide[2] throws
        // ArrayIndexOutOfBoundsException.
        String[] divide = times.replace("年", "-").replace("月", "-").replace("日", "").split("-");

        if (1 == divide[1].length()) {

            divide[1] = "0" + divide[1];
        }

        if (1 == divide[2].length()) {

            divide[2] = "0" + divide[2];
        }
        time = divide[0] + "年" + divide[1] + "月" + divide[2] + "日";
        return time;
    }

    /**
     * 将String转化成Date
     *
     * @param strTime
     * @return
     */
    public static Date stringToDate(String strTime) {
        // Parses with the year-month pattern only. Unmatched text prints the ParseException and
        // returns null, while null input makes parse throw, since only ParseException is caught.
        SimpleDateFormat formatter = new SimpleDateFormat(PNYYYYMM);
        Date date = null;
        try {
            date = formatter.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public static String getStandardDate(String timestr) {

        StringBuffer sb = new StringBuffer();

        // timestr must be epoch milliseconds as decimal text. Anything else makes Long.parseLong
        // throw NumberFormatException, which is not caught here.
        long t = Long.parseLong(timestr);
        LogUtil.d("tag", "t=" + t);
        LogUtil.d("tag", "System.currentTimeMillis()=" + System.currentTimeMillis());
        // Elapsed milliseconds since the timestamp. A future timestamp gives a negative value.
        long time = System.currentTimeMillis() - t;
        LogUtil.d("tag", "time=" + time);
        // time / 1000 is already long division, so floor changes nothing there. The other units
        // divide by a float and floor to whole units.
        long mill = (long) Math.floor(time / 1000);//秒前
        long minute = (long) Math.floor(time / 60 / 1000.0f);// 分钟前
        long hour = (long) Math.floor(time / 60 / 60 / 1000.0f);// 小时
        long day = (long) Math.floor(time / 24 / 60 / 60 / 1000.0f);// 天前
        // The largest whole unit wins. For example, 90 minutes is 5,400,000 ms, which gives day 0
        // and hour 1, so the label is 1小时前.
        if (day - 1 >= 0) {
            sb.append(day + "天");
        } else if (hour - 1 >= 0) {
            // If hour reaches 24 while day is still 0, the text is 1天 instead of 24小时.
            if (hour >= 24) {
                sb.append("1天");
            } else {
                sb.append(hour + "小时");
            }

        } else if (minute - 1 >= 0) {
            if (minute == 60) {
                sb.append("1小时");
            } else {
                sb.append(minute + "分钟");
            }

        } else if (mill - 1 >= 0) {
            if (mill == 60) {
                sb.append("1分钟");
            } else {
                sb.append(mill + "秒");
            }

        } else {
            // Under one second, or any negative elapsed time, gives 刚刚. That is the only label
            // left without the trailing 前.
            sb.append("刚刚");
        }
        if (!sb.toString().equals("刚刚")) {
            sb.append("前");
        }
        return sb.toString();
    }

    /**
     * Reports whether more than one full day has passed since the epoch-millisecond timestamp in
     * timestr. The return value is only isLongTime, "1" or "0".
     */
    public static String getLongTime(String timestr) {

        StringBuffer sb = new StringBuffer();

        long t = Long.parseLong(timestr);
        LogUtil.d("tag", "t=" + t);
        LogUtil.d("tag", "System.currentTimeMillis()=" + System.currentTimeMillis());
        long time = System.currentTimeMillis() - t;
        LogUtil.d("tag", "time=" + time);
        // Rounding up means 1 ms past a whole unit already counts as the next one, so 61 seconds
        // gives minute 2.
        long mill = (long) Math.ceil(time / 1000);//秒前
        long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
        long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
        long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前
        String isLongTime;
        // day - 1 > 0 needs a rounded-up day of at least 2. So 25 hours, which rounds to
        // ceil(1.04) = 2, returns "1", while exactly 24 hours rounds to 1 and returns "0".
        if (day - 1 > 0) {
            isLongTime = "1";
        } else if (hour - 1 > 0) {
            isLongTime = "0";
            if (hour >= 24) {
                sb.append("1天");
            } else {
                sb.append(hour + "小时");
            }

        } else if (minute - 1 > 0) {
            isLongTime = "0";
            if (minute == 60) {
                sb.append("1小时");
            } else {
                sb.append(minute + "分钟");
            }

        } else if (mill - 1 > 0) {
            isLongTime = "0";
            if (mill == 60) {
                sb.append("1分钟");
            } else {
                sb.append(mill + "秒");
            }

        } else {
            isLongTime = "0";
            sb.append("刚刚");
        }
        if (!sb.toString().equals("刚刚")) {
            sb.append("前");
        }
        return isLongTime;
    }

    public static String getLongToStr(String timestr) {
        SimpleDateFormat sdf = new SimpleDateFormat(PNYYYYMMDD4);// 小写的mm表示的是分钟
        // Epoch milliseconds as text become yyyy-MM-dd in the default time zone. Non-numeric text
        // throws NumberFormatException.
        Date d1 = new Date(Long.parseLong(timestr));
        String t1 = sdf.format(d1);
        return t1;
    }


    /**
     * 判断前一个日期是否大于后一个
     * @param DateOne
     * @param Datetwo
     * @return
     */
    public static boolean isDateOneBigger(String DateOne, String Datetwo){
        // Both strings are parsed as yyyy-MM-dd, so any time of day is ignored and equal dates
        // compare as not bigger.
        SimpleDateFormat sdf = new SimpleDateFormat(PNYYYYMMDD4);
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(DateOne);
            dt2 = sdf.parse(Datetwo);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Delegates the comparison to the Date overload with the two parsed values.
        return isDateOneBigger(dt1, dt2);
    }

    /**
     * 判断前一个日期是否大于后一个
     * @param DateOne
     * @param Datetwo
     * @return
     */
    public static boolean isDateOneBigger(Date DateOne, Date Datetwo){
        // Only strictly greater counts. Equal instants fall through both tests and keep false.
        boolean isBigger = false;
        if (DateOne.getTime()  > Datetwo.getTime()) {
            isBigger = true;
        } else if (DateOne.getTime()  < Datetwo.getTime()) {
            isBigger = false;
        }
        return isBigger;
    }


}
