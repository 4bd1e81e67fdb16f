/*
 * Turns a space-separated schedule expression into a Chinese sentence saying when it applies. With
 * exactly seven fields, fields 1 and 2 give the minute and hour. With nine fields, the first two
 * are a start and an end value, and the same layout follows, shifted by two. parseFieldType
 * classifies each date field as a range, a list, a wildcard or a single value. Each class picks a
 * formatting branch built from joinValues, formatRange and the weekday table.
 */
package com.brirebex.smarthome.base;

import android.text.TextUtils;

public final class CronDescriber {
    /**
     * Maps day-of-week numbers 1 to 7 to names, with 1 as Sunday. Numbers outside this set look up
     * as null.
     */
    private static android.support.v4.util.ArrayMap<String, String> WEEKDAY_NAMES = new android.support.v4.util.ArrayMap<>();

    static {
        WEEKDAY_NAMES.put("1", "周日");
        WEEKDAY_NAMES.put("2", "周一");
        WEEKDAY_NAMES.put("3", "周二");
        WEEKDAY_NAMES.put("4", "周三");
        WEEKDAY_NAMES.put("5", "周四");
        WEEKDAY_NAMES.put("6", "周五");
        WEEKDAY_NAMES.put("7", "周六");
    }


    /**
     * 根据cron表达式描述出描述信息
     */
    public static String describeCron(String cron) {
        // Null or empty input returns null, while fewer than seven fields returns an empty string.
        if (TextUtils.isEmpty(cron)) {
            return null;
        }

        String _monthStr = "";
        String _monthDayStr = "";
        String _yearStr = "";
        String _weekStr = "";
        String _timeStr = "";

        String[] values = cron.split(" ");
        if (values.length < 7) {
            return "";
        }

        String _type = "0";//0-每天？  1-一个时间段内每天
        String startTime = null;
        String endTime = "";

        //1 等于7这种情况非法，暂时不考虑
        int index = values.length - 7;


        // With seven fields, "0 30 8 * * ? *" gives the time "8:30". With nine fields, the first
        // two values are kept verbatim. Any other count leaves the time text empty, but the field
        // offsets still shift by index.
        if (index == 2) {
            _type = "1";
            startTime = values[0];
            endTime = values[1];
        } else if (index == 0) {
            _timeStr = values[2] + ":" + values[1];
        }

        // Date fields start at position 3 plus the offset, in the order day of month, month, day
        // of week, year. For seven fields that is positions 3 to 6.
        String _monthOfYear = values[3 + index + 1];
        String _dayOfMonth = values[3 + index];
        String _dayOfWeek = values[3 + index + 2];
        String _year = values[3 + index + 3];


        CronFieldType yearFieldType;
        CronFieldType monthFieldType;
        CronFieldType weekFieldType;
        CronFieldType dayFieldType;
        CronFieldType monthTextFieldType;

        //年月日各个项所代表的元素类型，以方便后面根据不同的数据下定义
        dayFieldType = parseFieldType(_dayOfMonth);
        monthFieldType = parseFieldType(_monthOfYear);
        yearFieldType = parseFieldType(_year);
        weekFieldType = parseFieldType(_dayOfWeek);
        monthTextFieldType = parseFieldType(_monthOfYear);

        switch (monthTextFieldType) {
            case BETWWEN:
                //当为范围类型时，拆分成数组
                String[] monthRangeItems = _monthOfYear.split("-");
                // A range such as "3-5" becomes "3~5月".
                String monthRange = formatRange(monthRangeItems);
                _monthStr = monthRange + "月";
                break;
            case SINGLE:
                // A list such as "1,6" is rejoined with commas, giving "1,6月".
                _monthStr = joinValues(_monthOfYear.split(",")) + "月";
                break;
            case EVERY:
                _monthStr = "每月";
                break;
            case SINGLE_VALUE:
                _monthStr = _monthOfYear + "月";
                break;
            default:
                break;
        }

        switch (dayFieldType) {
            case BETWWEN:
                //当为范围类型时，需要处理得到开始结束类型
                String[] dayRangeItems = _dayOfMonth.split("-");
                String dayRange = formatRange(dayRangeItems);
                // Day text is prefixed by the month text. The single-value case adds no comma, so
                // month 5 and day 10 give "5月10号".
                _monthDayStr = _monthStr + "," + dayRange + "号";
                break;
            case SINGLE:
                String[] dayItems = _dayOfMonth.split(",");
                _monthDayStr = _monthStr + "," + joinValues(dayItems) + "号";
                break;
            case EVERY:
                _monthDayStr = _monthStr + "," + "每天";
                break;
            case SINGLE_VALUE:
                _monthDayStr = _monthStr + _dayOfMonth + "号";
                break;
            default:
                break;
        }

        // For nine fields, the raw start and end values joined by ~ become the time text.
        if (_type.equals("1")) {
            _timeStr = startTime + "~" + endTime;
        }

        // A wildcard day of week matches no case, so the week text stays empty.
        switch (weekFieldType) {
            case BETWWEN:
                // The full 1-7 span adds no weekday text, which lets the daily wording apply when
                // the date fields are all wildcards.
                if ("1-7".equals(_dayOfWeek)) {
                    _weekStr = "";
                } else {
                    //当为范围类型时，需要处理得到开始结束类型
                    String[] arr = _dayOfWeek.split("-");
                    // Both range ends map through the table, so "2-6" gives 周一~周五.
                    _weekStr = WEEKDAY_NAMES.get(arr[0]) + "~" + WEEKDAY_NAMES.get(arr[1]);
                }
                break;
            case SINGLE:

                String[] weekdayItems = _dayOfWeek.split(",");
                int length = weekdayItems.length;
                _weekStr = "";
                // Joins the same way as joinValues, but maps each number to its name first.
                for (int i = 0, j = 1; i < weekdayItems.length; i++, j++) {
                    _weekStr += WEEKDAY_NAMES.get(weekdayItems[i]) + (j == length ? "" : ",");

                }
                break;
            case SINGLE_VALUE:
                _weekStr = WEEKDAY_NAMES.get(_dayOfWeek);
                break;
            default:
                break;
        }


        CronFieldType yearTextFieldType = parseFieldType(_year);
        switch (yearTextFieldType) {
            case BETWWEN:

                //当为范围类型时，需要处理得到开始结束类型
                String[] yearRangeItems = _year.split("-");
                String yearRange = formatRange(yearRangeItems);
                _yearStr = yearRange + "年";
                break;
            case SINGLE:
                String[] yearItems = _year.split(",");
                String years = joinValues(yearItems);

                _yearStr = years + "年";
                break;
            case EVERY:

                _yearStr = "每年";
                break;
            case SINGLE_VALUE:
                _yearStr = _year + "年";
                break;
            default:
                break;
        }


        //结合各种描述返回结果
        if (yearFieldType == CronFieldType.EVERY &&
                dayFieldType == CronFieldType.EVERY &&
                monthFieldType == CronFieldType.EVERY) {
            // With year, month and day all wildcards, only the week text decides. Empty gives the
            // daily form; otherwise "2,4" at 8:30 yields "每周的周一,周三 8:30 有效".
            if (TextUtils.isEmpty(_weekStr)) {
                return "每天的 " + _timeStr + " 有效";
            } else {
                return "每周的" + _weekStr + " " + _timeStr + " 有效";
            }
        } else {
            // All four parts are joined with commas, and empty parts still keep their separating
            // commas.
            return _yearStr + "," + _monthDayStr + "," + _timeStr + "," + _weekStr + "有效";
        }
    }

    /**
     * Adds a comma after every item except the last. An empty array gives an empty string.
     */
    private static String joinValues(String[] items) {
        int length = items.length;
        String value = "";
        for (int i = 0, j = 1; i < items.length; i++, j++) {
            value += (items[i] + (j == length ? "" : ","));
        }
        return value;
    }

    /**
     * Reads only the first two pieces. A value like "5-" splits into one piece and throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String formatRange(String[] items) {
        return items[0] + "~" + items[1];
    }

    /**
     * 根据每一个时间数据，判断其类型
     */

    public static CronFieldType parseFieldType(String val) {
        // The checks run in order, so "1-5,7" counts as a range. Only "*" and "?" count as EVERY,
        // and any other value without separators is a single value. Null input throws.
        CronFieldType type = CronFieldType.EVERY;
        if (val.contains("-")) {
            type = CronFieldType.BETWWEN;
        } else if (val.contains(",")) {
            type = CronFieldType.SINGLE;
        } else if (!val.equals("*") && !val.equals("?")) {
            type = CronFieldType.SINGLE_VALUE;
        }
        return type;
    }

    /**
     * EVERY stands for a "*" or "?" wildcard, and SINGLE_VALUE for one plain value with no
     * separator.
     */
    public enum CronFieldType {
        BETWWEN,//范围
        SINGLE,//单个
        EVERY,
        SINGLE_VALUE
    }
}
