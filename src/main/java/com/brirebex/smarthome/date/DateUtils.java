/*
 * Two static date helpers. formatDateTime renders epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in
 * the default time zone. getDayOfYear formats the date as a yyyy-MM-dd string, parses the year,
 * month and day back out, and adds the lengths of the months before the given one. Each call
 * builds its own SimpleDateFormat.
 */
package com.brirebex.smarthome.date;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {

    public static String formatDateTime(long timeMillis) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(new Date(timeMillis));//指定格式化格式
    }

    /**
     * 获取指定日期是当年第几天
     */
    public static int getDayOfYear(Date date) {
        //获取时间字符串
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd");
        String dd = dateFmt.format(date);
        // Writes the formatted date to standard output on every call.
        System.out.println(dd);

        // The fixed substring positions assume a four-digit year: 0–4 is the year, 5–7 the month
        // and 8–10 the day.
        int year = Integer.valueOf(dd.substring(0, 4));//获取年
        int month = Integer.valueOf(dd.substring(5, 7));//获取月
        int day = Integer.valueOf(dd.substring(8, 10));//获取日
        int dayOfYear = 0;
        // For 2024-03-05 the loop adds January's 31 and February's 29 (2024 is a leap year),
        // giving 60, and the return adds 5 for 65.
        for (int i = 1; i < month; i++) {
            switch (i) {
                case 2://闰年29天，平年28天
                    // Gregorian leap rule: 1900 is divisible by 100 but not 400, so February gets
                    // 28 days; 2000 gets 29. The non-short-circuit & and | give the same result on
                    // booleans.
                    if ((year % 4 == 0 & year % 100 != 0) | (year % 400 == 0)) {
                        dayOfYear = dayOfYear + 29;
                    } else {
                        dayOfYear = dayOfYear + 28;
                    }
                    break;
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12://31天
                    dayOfYear = dayOfYear + 31;
                    break;
                case 4:
                case 6:
                case 9:
                case 11://30天
                    dayOfYear = dayOfYear + 30;
                    break;
            }
        }
        return dayOfYear + day;
    }

}
