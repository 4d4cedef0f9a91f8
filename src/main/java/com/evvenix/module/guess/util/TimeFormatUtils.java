/*
 * Formats times for the guess module. Second-based timestamp strings become either a date text in
 * one of three shared patterns or a calendar gap to now, given as years, months and days.
 * formatSeconds and formatTimeAgo turn seconds into milliseconds and return an empty string for
 * empty or unparsable input. The gap comes from computeDateDiff, which formatDateDiff turns into
 * text.
 */
package com.evvenix.module.guess.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtils {
    /**
     * Shared static formatters that callers pass into formatSeconds or formatMillis; the patterns
     * give month-day time, time only, and full date-time.
     */
    public static SimpleDateFormat sm = new SimpleDateFormat("M月d日 HH:mm",
            Locale.getDefault());
    public static SimpleDateFormat format_other = new SimpleDateFormat(
            "HH:mm:ss", Locale.getDefault());
    public static SimpleDateFormat format_all = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static String formatSeconds(String seconds, SimpleDateFormat format) {
        String time = "";
        if (TextUtils.isEmpty(seconds)) {
            return time;
        }
        try {
            // Accepts fractional seconds: "1.5" becomes 1500 milliseconds.
            time = formatMillis(
                    Long.valueOf((long) (Double.valueOf(seconds) * 1000)),
                    format);
        } catch (Exception e) {
        }
        return time;
    }

    public static String formatMillis(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }


    public static String formatTimeAgo(String seconds) {
        String time = "";
        if (TextUtils.isEmpty(seconds)) {
            return time;
        }
        try {
            long dates = (long) (Double.valueOf(seconds) * 1000);
            time = formatDateDiff(new Date(dates), new Date());
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * Leaves out zero parts, so 0 years, 2 months and 3 days gives "2月3天"; an all-zero gap gives
     * "0天".
     */
    public static String formatDateDiff(Date d1, Date d2) {
        StringBuilder sb = new StringBuilder();
        int[] date = computeDateDiff(d1, d2);
        if (date[0] > 0) {
            sb.append(date[0] + "年");
        }
        if (date[1] > 0) {
            sb.append(date[1] + "月");
        }
        if (date[2] > 0) {
            sb.append(date[2] + "天");
        }
        return sb.toString().equals("") ? "0天" : sb.toString();
    }

    /**
     * Returns {years, months, days} between two dates in either order, since the later one is
     * always used as max. It works like column subtraction with borrowing. For example, day 5 of
     * month 3 against day 20 of month 1: day -15, month 2; borrowing takes the month count to 1
     * and adds the length of the month before max (28 when max's year is not a leap year), giving
     * 13 days.
     */
    public static int[] computeDateDiff(Date date1, Date date2) {
        int[] diff = new int[3];
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        Calendar max, min;
        if (date1.getTime() >= date2.getTime()) {
            max = calendar1;
            max.setTime(date1);
            min = calendar2;
            min.setTime(date2);
        } else {
            max = calendar2;
            max.setTime(date2);
            min = calendar1;
            min.setTime(date1);
        }
        int day = max.get(Calendar.DATE) - min.get(Calendar.DATE);
        int month = max.get(Calendar.MONTH) - min.get(Calendar.MONTH);
        int year = max.get(Calendar.YEAR) - min.get(Calendar.YEAR);
        // 按照减法原理，先day相减，不够向month借；然后month相减，不够向year借；最后year相减。
        if (day < 0) {
            month -= 1;
            // This moves max itself back one month, so the day count that is added belongs to the
            // month before max.
            max.add(Calendar.MONTH, -1);// 得到上一个月，用来得到上个月的天数。
            day = day + max.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        if (month < 0) {
            // A negative month gap borrows a year: for example, month 1 minus month 10 is -9,
            // which becomes 3 with one year taken away.
            month = (month + 12) % 12;
            year--;
        }
        diff[0] = year;
        diff[1] = month;
        diff[2] = day;
        return diff;
    }

}
