/*
 * Formats timestamps for display and compares message times. Every method except
 * formatMinutesSeconds uses the default time zone.
 */
package com.synefen.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

    public static String formatRelativeTime(long utime) {
        Date nowDate = new Date(System.currentTimeMillis());
        Date timDate = new Date(utime);

        String msgTime = "";

        // Date's year, month and day getters read in the default time zone.
        if (timDate.getYear() != nowDate.getYear()) {
            msgTime = formatTime(utime, "yyyy-MM-dd HH:mm");
        } else // Same year
            if (timDate.getMonth() == nowDate.getMonth() && timDate.getDate() == nowDate.getDate()) {
                // 当天
                msgTime = formatTime(utime, "a hh:mm");
            } else if (timDate.getMonth() == nowDate.getMonth() && timDate.getDate() == nowDate.getDate() - 1) {
                // 昨天
                msgTime = "昨天" + "  " + formatTime(utime, "HH:mm");
            } else {
                // Any other day this year, e.g. two days ago, shows month-day and 24-hour time.
                msgTime = formatTime(utime, "MM-dd HH:mm");
            }
        return msgTime;
    }

    public static String formatTime(long millisLong, String formatString) {
        // A new formatter on each call, using the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(formatString);

        Date date = new Date(millisLong);
        return sdf.format(date);
    }

    public static boolean isGapAtLeastFiveMinutes(long preUtime, long utime) {
        final long gap = preUtime - utime;

        // Absolute gap in whole minutes, truncated, in either argument order: 299,999 ms gives 4
        // and false, and 300,000 ms gives 5 and true.
        long minutes = gap / 60000;
        if (preUtime < utime) {
            minutes = -gap / 60000;
        }
        return minutes >= 5;
    }

    public static String formatMinutesSeconds(long milliseconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/beijing"));
        // Only the minutes within the hour and the seconds print, so 3,725,000 ms (62 min 5 s)
        // shows 02:05.
        return formatter.format(Long.valueOf(milliseconds));
    }

}
