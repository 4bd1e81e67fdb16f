/*
 * Acts as an editable model of a voice device alarm. It is built from a VoiceClockItem's
 * space-separated cron string and turned back into one by getCorn. The constructor reads field 1
 * as the minute, 2 as the hour and 5 as the weekday list. A "*" or "?" weekday field means a
 * one-off date when fields 3, 4 and 6 are numeric, and every day otherwise; any other value
 * selects the weekdays 1 to 7 whose digits it contains. setTime and setDate keep the numbers and
 * their display strings in step, and the reverse methods toggle choices.
 */
package com.brirebex.smarthome.base.entity.voice;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import java.util.Calendar;
import java.util.Locale;

import rx.functions.Action1;

public class VoiceClockInfo {

    /**
     * Null when the alarm is new; the constructor then fills in the current date and time instead
     * of parsing a cron.
     */
    public VoiceClockItem item;
    public boolean use;//开启or关闭
    public String markStr;//"标签"
    public String weekOrDateStr;//"星期,日期"

    public int dayOfMonth, month, year;//"2015/10/21"
    public String dateStr;

    public int hourOfDay, minute;
    public String timeStr;//"02:38"
    public String timeEditStr;//"02  :  38"

    /**
     * Keys 1 to 7 map to weekday numbers; getCorn writes the selected keys, in ascending order, as
     * the cron weekday list.
     */
    public SparseBooleanArray weekArray = new SparseBooleanArray();//星期对应的选择区间1-7
    public boolean useDate;//是否使用日期


    /**
     * With a null item, use stays false and weekArray stays empty, so getCorn reports error 1
     * until a weekday is chosen.
     */
    public VoiceClockInfo(VoiceClockItem item) {
        this.item = item;
        if (item == null) {
            Calendar c = Calendar.getInstance(Locale.getDefault());
            hourOfDay = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
            setTime(hourOfDay, minute);

            year = c.get(Calendar.YEAR);
            // Calendar months start at 0, so 1 is added; month holds 1 to 12, and getCorn
            // subtracts 1 again.
            month = c.get(Calendar.MONTH) + 1;
            dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
            setDate(year, month, dayOfMonth);

            useDate = false;
            return;
        }

        // Only open == 1 counts as enabled; any other value leaves the alarm off.
        use = 1 == item.open;
        markStr = item.mark;

        String cron = item.cron;
        // An empty cron returns here, leaving the time at 0 and timeStr null.
        if (TextUtils.isEmpty(cron)) {
            return;
        }

        String[] cs = cron.split(" ");
        // Expressions with fewer than six fields are ignored after use and markStr have been set.
        if (cs.length < 6) return;
        if (!TextUtils.isDigitsOnly(cs[1])) return;
        if (!TextUtils.isDigitsOnly(cs[2])) return;
        if (TextUtils.isEmpty(cs[5])) return;

        minute = Integer.parseInt(cs[1]);
        hourOfDay = Integer.parseInt(cs[2]);
        setTime(hourOfDay, minute);

        //处理星期
        if ("*".equals(cs[5]) || "?".equals(cs[5])) {//表示每天，或者使用日期
            // Example: "0 5 8 21 10 ? 2015" becomes the date 2015/10/21 at 08:05 with useDate
            // true; a non-numeric year such as "*" falls through to every day.
            if (cs.length > 6 && TextUtils.isDigitsOnly(cs[6]) && TextUtils.isDigitsOnly(cs[4]) && TextUtils.isDigitsOnly(cs[3])) {
                year = Integer.parseInt(cs[6]);
                month = Integer.parseInt(cs[4]);
                dayOfMonth = Integer.parseInt(cs[3]);
                weekOrDateStr = String.format(Locale.getDefault(), "%d/%d/%d"
                        , year, month, dayOfMonth);
                setDate(year, month, dayOfMonth);
                useDate = true;
                return;
            }

            weekOrDateStr = "每天";
            // Every day marks all seven keys, so getCorn later rebuilds the "* * ?" form.
            for (int i = 1; i < 8; i++) {
                weekArray.put(i, true);
            }

            useDate = false;
            return;
        }

        // Example: "1,3,5" has its commas removed and becomes "一三五", so weekOrDateStr is "周/一三五".
        String weekChinese = cs[5].replace(",","")
                .replace("1", "一")
                .replace("2", "二")
                .replace("3", "三")
                .replace("4", "四")
                .replace("5", "五")
                .replace("6", "六")
                .replace("7", "日");

        if (!TextUtils.isEmpty(weekChinese)) {
            weekOrDateStr = "周/" + weekChinese;
        }

        for (int i = 1; i < 8; i++) {
            // Each weekday is selected when its digit appears anywhere in the field, e.g. "1,3,5"
            // sets keys 1, 3 and 5 true.
            weekArray.put(i, cs[5].contains(String.valueOf(i)));
        }

        useDate = false;
    }

    /**
     * Pads minute, hour, day and month to two digits, e.g. 5, 8, 21, 10, 2015 gives "0 05 08 21 10
     * ? 2015".
     */
    private String format(int minute, int hourOfDay, int dayOfMonth, int month, int year) {
        String shour, sminute, sdayOfMonth, smonth;
        sminute = String.valueOf(minute);
        shour = String.valueOf(hourOfDay);
        sdayOfMonth = String.valueOf(dayOfMonth);
        smonth = String.valueOf(month);
        if (minute < 10) {
            sminute = "0" + sminute;
        }
        if (hourOfDay < 10) {
            shour = "0" + shour;
        }
        if (dayOfMonth < 10) {
            sdayOfMonth = "0" + sdayOfMonth;
        }
        if (month < 10) {
            smonth = "0" + smonth;
        }
        String corn = String.format(Locale.getDefault(), "0 %s %s %s %s ? %d"
                , sminute
                , shour
                , sdayOfMonth
                , smonth
                , year);

        return corn;
    }

    /**
     * 出错时通过clockError回调错误类型：0为日期已过，1为未选择星期
     *
     * @return cron表达式
     */
    public String getCorn(final Action1<Integer> clockError) {
        // A dated alarm must be strictly later than now; otherwise the callback receives 0 and
        // null is returned.
        if (useDate) {
            Calendar target = Calendar.getInstance(Locale.getDefault());
            // Seconds are set to 0, and month is turned back into Calendar's zero-based value.
            target.set(year, month - 1, dayOfMonth, hourOfDay, minute, 0);

            Calendar now = Calendar.getInstance(Locale.getDefault());
            if (now.compareTo(target) < 0) {
                return format(minute, hourOfDay, dayOfMonth, month, year);
            } else {
                if (clockError != null) clockError.call(0);
                return null;
            }
        }

        String sweek = null;
        boolean everyDay = true;
        // Builds a comma list such as "1,3,5" and clears everyDay as soon as any of the seven days
        // is unselected.
        for (int i = 1; i < 8; i++) {
            if (!isWeekSelected(i)) {
                everyDay = false;
                continue;
            }

            if (TextUtils.isEmpty(sweek)) {
                sweek = String.valueOf(i);
            } else {
                sweek = sweek + "," + String.valueOf(i);
            }
        }
        // No weekday selected yields error 1 and null.
        if (TextUtils.isEmpty(sweek)) {
            if (clockError != null) clockError.call(1);
            return null;
        }
        String shour, sminute;
        sminute = String.valueOf(minute);
        shour = String.valueOf(hourOfDay);
        if (minute < 10) {
            sminute = "0" + sminute;
        }
        if (hourOfDay < 10) {
            shour = "0" + shour;
        }

        String corn;
        // Example: all seven days at 7:30 give "0 30 07 * * ? *", while 1, 3 and 5 give "0 30 07 ?
        // * 1,3,5 *".
        if (everyDay) {
            corn = String.format(Locale.getDefault(), "0 %s %s * * ? *", sminute, shour);
        } else {
            corn = String.format(Locale.getDefault(), "0 %s %s ? * %s *", sminute, shour, sweek);
        }
        return corn;
    }


    public void setTime(int hourOfDay, int minute) {
        this.hourOfDay = hourOfDay;
        this.minute = minute;
        // Both display forms pad to two digits, e.g. 7:05 gives "07:05" and "07  :  05".
        timeStr = String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute);
        timeEditStr = String.format(Locale.getDefault(), "%02d  :  %02d", hourOfDay, minute);
    }

    public void setDate(int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
        // Unlike format, the date text is not zero-padded, e.g. "2015/10/21".
        dateStr = String.format(Locale.getDefault(), "%d/%d/%d", year, month, dayOfMonth);
    }

    public boolean isWeekSelected(int week) {
        // Keys that were never set read as not selected.
        return weekArray.get(week, false);
    }

    public void reverseWeekSelected(int week) {
        weekArray.put(week, !isWeekSelected(week));
    }

    public void reverseUseDate() {
        useDate = !useDate;
    }

    public void reverseUse() {
        use = !use;
    }

}
