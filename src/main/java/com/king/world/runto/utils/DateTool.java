/*
 * Formats and parses dates with SimpleDateFormat in the Chinese locale, and derives week bounds
 * and time spans for display. getDayWeek formats the current week's first and last days through
 * DateToStr. twoDateDistance splits the gap between two dates into day, hour and minute strings,
 * and minTimeFormat renders a minute count as hours and minutes. Bad input yields a value instead
 * of an exception: a null date formats as an empty string, and an unparsable string parses to
 * null.
 */
package com.king.world.runto.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/******************************************************
 * Module Description: 时间格式化
 ******************************************************/
public class DateTool {

    /**
     * 时间转字符串
     *
     * @param date   原始时间
     * @param format 时间格式
     * @return 时间字符串
     */
    public static String DateToStr(Date date, String format) {
        if (date != null) {
            // A new formatter is created on every call, so no SimpleDateFormat instance is shared
            // between callers.
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
            return formatter.format(date);
        } else {
            return "";
        }
    }

    /**
     * 字符串转时间
     *
     * @param timestamp 时间字符串
     * @param format    时间格式
     * @return 时间
     */
    public static Date StrToDate(String timestamp, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
        Date date = null;
        try {
            date = formatter.parse(timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 获取本周时间
     *
     * @return 本周起始
     */
    public static Map<String, String> getDayWeek() {
        Map<String, String> map = new HashMap<>();
        //当前时间
        Calendar calendar = Calendar.getInstance();
        //当前时间是本周第几天
        int runToInteger = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK gives Sunday as 1, so the start lands on Sunday and the end on Saturday;
        // e.g. on Wednesday (4) the start is now minus 3 days and the end now plus 3 days. Only
        // the date part survives formatting.
        long now = System.currentTimeMillis();
        //本周起始时间
        long weekBegin = now - ((runToInteger - 1) * (24 * 3600 * 1000));
        //本周结束时间
        long weekEnd = now + ((7 - runToInteger) * (24 * 3600 * 1000));
        String startTime = DateToStr(new Date(weekBegin), "yyyy-MM-dd");
        String stopTime = DateToStr(new Date(weekEnd), "yyyy-MM-dd");
        map.put("startTime", startTime);
        map.put("stopTime", stopTime);
        return map;
    }

    /**
     * 分钟转时分
     *
     * @param min 分钟
     * @return 时分
     */
    public static String minTimeFormat(int min) {
        // Integer division gives the whole hours and the remainder the minutes; e.g. 135 becomes
        // "2h15m".
        return String.valueOf(min / 60) + "h" + String.valueOf(min % 60) + "m";
    }

    /**
     * 比较两个日期相隔多少时间
     *
     * @param smdate 开始时间
     * @param bdate  结束时间
     * @return 相差时分
     */
    public static String[] twoDateDistance(Date smdate, Date bdate) {
        String[] time = new String[3];
        if (smdate != null && bdate != null) {
            // One day is added to the end before subtracting, so two equal dates yield a gap of
            // one day.
            bdate = new Date(bdate.getTime() + 24 * 60 * 60 * 1000);//与系统时间一致
            long distance = bdate.getTime() - smdate.getTime();
            long m = distance / (1000 * 60);
            // Gaps under one minute, including negative ones left after the added day, return
            // null.
            if (m < 1)//不计算小于 1分钟的
                return null;
            // E.g. a gap of 90,061,000 ms gives day 1, hour 1 and min 1.
            int day = (int) (distance / (24 * 60 * 60 * 1000));
            int hour = (int) ((distance % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));
            int min = (int) ((distance % (60 * 60 * 1000)) / (60 * 1000));
            time[0] = day + "";
            time[1] = hour + "";
            time[2] = min + "";
            return time;
        }
        return null;
    }

}
