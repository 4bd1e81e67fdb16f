/*
 * Converts between seven-bit weekday masks and weekday lists or Chinese labels, and builds a
 * readable summary of a SceneTimeCond. Masks use bit 0 for Sunday and bits 1 through 6 for Monday
 * through Saturday. Weekday numbers run from Monday 1 to Sunday 7, the same keys as the label map.
 * encodeWeekBits reverses parseWeekdays for days 1 through 7.
 */
package com.brirebex.smarthome.wifiapp.scene;

import android.text.TextUtils;

import com.brirebex.smarthome.base.entity.scene.SceneTimeCond;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 周
 *
 */

public final class WeekHelper {

    private static android.support.v4.util.ArrayMap<String, String> weekNames = new android.support.v4.util.ArrayMap<>();

    static {
        weekNames.put("1", "周一");
        weekNames.put("2", "周二");
        weekNames.put("3", "周三");
        weekNames.put("4", "周四");
        weekNames.put("5", "周五");
        weekNames.put("6", "周六");
        weekNames.put("7", "周日");
    }

    /**
     * Returns the label for 1 through 7; any other index has no key and gives null.
     */
    public static String getWeekName(int index) {
        return weekNames.get("" + index);
    }

    /**
     * @param binary 7-bit mask, bit 0 is Sunday and bit n (1..6) is weekday n
     * @return weekdays sorted ascending, Monday = 1 ... Sunday = 7
     */
    public static List<Integer> parseWeekdays(int binary) {

        // Binary digits are read as a decimal number and re-padded to seven digits: 5 becomes
        // "101" and then "0000101". The mask must stay within 0..127 so the string keeps seven
        // digits.
        String binaryStr = String.format(Locale.US, "%07d", Integer.parseInt(Integer.toBinaryString(binary)));

        List<Integer> weekdays = new ArrayList<>();
        for (int i = 0; i < binaryStr.length(); i++) {
            // Character i stands for bit 6−i. For "0000101", i=4 gives 2 (Tuesday) and i=6 gives 7
            // (Sunday), so the result is [2, 7].
            if (binaryStr.charAt(i) == '1') {

                if (i == 6) {
                    weekdays.add(7);//周日=7
                } else {
                    weekdays.add(6 - i);//周一=1, 周二=2...
                }

            }
        }
        //每次都得对 weekdays 排序
        Collections.sort(weekdays);

        return weekdays;
    }


    /**
     * Same bit layout as {@link #parseWeekdays(int)}; Sunday is listed last.
     */
    public static String formatWeekNames(int binary) {
        StringBuilder weekNames = new StringBuilder();

        String binaryStr = String.format(Locale.US, "%07d", Integer.parseInt(Integer.toBinaryString(binary)));

        String zhoutian = "";
        // Walks from bit 0 upward, so Monday through Saturday are appended in order while Sunday
        // is held back and added last. Mask 5 gives "周二,周日".
        for (int i = binaryStr.length() - 1; i >= 0; i--) {
            if (binaryStr.charAt(i) != '0') {

                if (i == 6) {
                    zhoutian = WeekHelper.getWeekName(7);//周日
                } else {
                    String tag = "" + (6 - i);
                    weekNames.append(WeekHelper.getWeekName(Integer.parseInt(tag)));//周一=1, 周二=2...
                    weekNames.append(',');
                }

            }
        }
        weekNames.append(zhoutian);

        // A trailing comma is left only when Sunday is not selected, and it is removed here. Mask
        // 0 yields an empty string.
        int firstDotIndex = weekNames.lastIndexOf(",");//from back
        if (firstDotIndex >= 0 && firstDotIndex == weekNames.length() - 1) {
            weekNames.deleteCharAt(weekNames.length() - 1);
        }

        return weekNames.toString();
    }

    public static String describeTimeCond(SceneTimeCond timeCond) {
        //1111111 means all week
        int weekvalid = timeCond.weekvalid;
        String weekvalidStr = "";
        // The full mask 127 leaves the day text empty, so the summary names no days.
        if (weekvalid == Math.pow(2, 7) - 1) {
        } else {
            weekvalidStr = WeekHelper.formatWeekNames(weekvalid);
        }


        //startdate and enddate
        StringBuilder builder = new StringBuilder(timeCond.datebeg);
        if (!TextUtils.isEmpty(timeCond.dateend)) {
            builder.append('~');
            builder
                    .append(timeCond.dateend);
        } else {
            builder
                    .insert(0, "从")
                    .insert(builder.length(), "开始");
        }

        //time
        builder
                .append(' ')
                .append(weekvalidStr)
                .append(" 每天")
                .append(timeCond.timebegin)
                .append('~')
                .append(timeCond.timeend)
                .append("有效");


        return builder.toString();
    }

    public static int encodeWeekBits(List<Integer> selectedWeekdays) {
        int weekvalid = 0;
        for (Integer pos: selectedWeekdays) {
            // Day 7 (Sunday) sets bit 0 and day n sets bit n. [1, 3, 7] gives 2 + 8 + 1 = 11. The
            // final mask drops any bit above 6.
            weekvalid = weekvalid | (1 << (pos == 7 ? 0: pos));
        }
        //limit to 7 bits
        weekvalid = weekvalid & (int)(Math.pow(2, 7) - 1);
        return weekvalid;
    }
}
