/*
 * Models a device's access window, made of a date range, a time-of-day range and a seven-bit
 * weekday mask, and decides for a given moment whether access is valid, not yet valid or out of
 * date. The constructor joins each date with its time, filling in defaults, then moves the begin
 * bound forward and the end bound backward to the nearest weekday the mask allows, and derives
 * isForeverVaild from the result. isVaildStateAndSet later compares a moment against these
 * precomputed bounds and stores the outcome in vaildState, the only mutable field. Static helpers
 * parse and compare dates through one shared formatter, and unNeedCheckRule tells callers when no
 * check is needed.
 */
package com.brirebex.smarthome.base.model;

import android.text.TextUtils;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <p>
 * 简述:设备有效及管理信息
 */
public class DeviceVaildAccessInfo implements IDeviceVaildAccessInfo {

    public static final String TAG = "DeviceVaildAccessInfo";

    /**
     * Possible results of isVaildStateAndSet; a freshly built instance holds VAILDSTATE_VAILD
     * until that method runs.
     */
    public static final int VAILDSTATE_VAILD = 1;//有效
    public static final int VAILDSTATE_VAILD_NOT_YET = 2;//有效,未到时间
    public static final int VAILDSTATE_VAILD_OUTDATE = 3;//有效,已过期效

    /**
     * Source-only marker for ints meant to hold one of the three VAILDSTATE constants; it has no
     * members and is not kept at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VaildState {
    }

    /****************************************************************************************
     *
     *  设备属性
     *
     ****************************************************************************************/
    public final int mainSubType; // main sub type ; to @MainSubType
    public final String uuid;
    public final String accesspermission; // 管理员权限
    /**
     * Expected as HH:mm:ss, since it is appended to a date and parsed with the yyyy-MM-dd HH:mm:ss
     * pattern of SIMPLE_DATE_FORMAT_DEF.
     */
    public final String timebegin; // 开始时段(仅时间00:00:00)
    public final String timeend; // 结束时段(仅时间)
    /**
     * Expected as yyyy-MM-dd for the same parse; when it is empty and timebegin is set,
     * DATEBEGIN_DEF takes its place.
     */
    public final String datebegin; // 有效日期起(年月日)
    public final String dateend; // 有效日期止(年月日)
    /**
     * Bit n stands for the weekday n as returned by Date.getDay(), so 0x41 allows Sunday and
     * Saturday; bits above 0x40 are dropped by formatWeekvalid.
     */
    public final int weekvalid; // 周有效范围(0-0x7F从右到左从周日到周六)

    /****************************************************************************************
     *
     *  设备可用状态计算/过程字段
     *
     ****************************************************************************************/

    public int vaildState;

    /**
     * A value of 0 here makes every state check return VAILDSTATE_VAILD_OUTDATE.
     */
    public final int formatWeekvalid; //格式化后的周有效
    public final boolean isWeekAllValid; //周是否全有效

    /**
     * Begin bound moved forward to the first allowed weekday, or null when the mask allows no
     * weekday.
     */
    public final Date dateWithTimeVaildBegin; //日期加时间有效开始
    /**
     * End bound moved backward to the last allowed weekday, or null when the mask allows no
     * weekday.
     */
    public final Date dateWithTimeVaildEnd; //日期加时间有效结束

    /**
     * True when either bound is null or the begin bound lies after the end bound; isVaildState
     * then reports VAILDSTATE_VAILD_OUTDATE whatever the current time.
     */
    public final boolean isForeverVaild; //是否永久有效,

    /****************************************************************************************
     *
     *  公用方法
     *
     ****************************************************************************************/

    /**
     *  依据天数差获取到有效期结束(date-offsetDay)
     * @param weekValid 周有效范围(0-0x7F从右到左从周日到周六)
     * @param date
     * @return ms
     */
    public static long getEndValidDateMillis(int weekValid, Date date) {
        // An empty mask has no weekday to move to, so the caller gets -1 and treats the bound as
        // absent.
        if (weekValid == 0) {
            return -1;
        }
        // getDay() is the local weekday with 0 for Sunday, the same order as the mask bits.
        int diff = getEndValidDateDayWeekDiff(weekValid, date.getDay());
        Log.e(TAG, "getEndValidDateMillis diff = " + diff);
        if (diff < 0) {
            return -1; //无有效周
        } else {
            // Example: mask 0x3E (Monday to Friday) and a Sunday date give diff 2, so the result
            // is two days of milliseconds earlier, on the Friday before; the int diff multiplies a
            // long constant, so the product is computed as a long.
            return date.getTime() - diff * ONE_DAY_MILLIS;
        }
    }

    /**
     *  依据天数差获取到有效期开始(date+offsetDay)
     * @param weekValid 周有效范围(0-0x7F从右到左从周日到周六)
     * @param date
     * @return ms
     */
    public static long getBeginValidDateMillis(int weekValid, Date date) {
        if (weekValid == 0) {
            return -1;
        }
        int diff = getBigenValidDateDayWeekDiff(weekValid, date.getDay());
        Log.e(TAG, "getBeginValidDateMillis diff = " + diff);
        if (diff < 0) {
            return -1; //无有效周
        } else {
            // Example: mask 0x3E and a Saturday date give diff 2, moving the begin bound to the
            // following Monday.
            return date.getTime() + diff * ONE_DAY_MILLIS;
        }
    }

    /**
     *  自date所在周具体星期数顺延一周内计算当前起始日之前有效日偏移天数
     * @param weekValid 周有效范围(0-0x7F从右到左从周日到周六)
     * @param dayOfweek date所在周具体星期数
     * @return
     */
    public static int getEndValidDateDayWeekDiff(int weekValid, int dayOfweek) {
        // Walks backward at most seven days, so each weekday is tried once; the result is how many
        // days back the first allowed weekday lies, 0 when dayOfweek itself is allowed, or -1 when
        // no bit 0..6 is set. An out-of-range dayOfweek fails the first test and wraps to 6.
        for (int i = 0; i < 7; i++) {
            if (isWeekValid(weekValid, dayOfweek)) {
                return i;
            } else {
                dayOfweek = getBeforeDayOfWeek(dayOfweek);
            }
        }
        return -1;
    }

    /**
     * 自date所在周具体星期数顺延一周内计算当前起始日之后有效日偏移天数
     * @param weekValid 周有效范围(0-0x7F从右到左从周日到周六)
     * @param dayOfweek date所在周具体星期数
     * @return
     */
    public static int getBigenValidDateDayWeekDiff(int weekValid, int dayOfweek) {
        // Same walk going forward: the result is how many days ahead the first allowed weekday
        // lies; an out-of-range dayOfweek wraps to 0 after the first step.
        for (int i = 0; i < 7; i++) {
            if (isWeekValid(weekValid, dayOfweek)) {
                return i;
            } else {
                dayOfweek = getAfterDayOfWeek(dayOfweek);
            }
        }
        return -1;
    }

    /**
     * 该星期数的weekValid bit位是否是1
     * @param weekValid 周有效范围(0-0x7F从右到左从周日到周六)
     * @param dayOfweek 要判断的weekday(同Date.getDay(),0为周日)
     * @return
     */
    public static boolean isWeekValid(int weekValid, int dayOfweek) {
        boolean result;
        // Each case tests bit dayOfweek, so Sunday is 0x1 and Saturday 0x40; values outside 0..6
        // are never valid.
        switch (dayOfweek) {
            case 0:
                result = 0x1 == (weekValid&0x1);
                break;
            case 1:
                result = 0x2 == (weekValid&0x2);
                break;
            case 2:
                result = 0x4 == (weekValid&0x4);
                break;
            case 3:
                result = 0x8 == (weekValid&0x8);
                break;
            case 4:
                result = 0x10 == (weekValid&0x10);
                break;
            case 5:
                result = 0x20 == (weekValid&0x20);
                break;
            case 6:
                result = 0x40 == (weekValid&0x40);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * 获取前一天
     * @param dayOfweek
     * @return
     */
    public static int getBeforeDayOfWeek(int dayOfweek) {
        // Wraps Sunday (0) to Saturday (6); any value outside 0..6 also maps to 6, which brings
        // the search loops back into range.
        if (dayOfweek > 0 && dayOfweek < 7) {
            return --dayOfweek;
        } else {
            return 6;
        }
    }

    /**
     * 获取后一天
     * @param dayOfweek
     * @return
     */
    public static int getAfterDayOfWeek(int dayOfweek) {
        // Wraps Saturday (6) to Sunday (0); any value outside 0..6 also maps to 0.
        if (dayOfweek >= 0 && dayOfweek < 6) {
            return ++dayOfweek;
        } else {
            return 0;
        }
    }

    /**
     * Default dates used by getDateTimeStr when only a time is given; the trailing space lets a
     * time be appended directly.
     */
    public static final String DATEBEGIN_DEF = "1970-01-01";
    public static final String DATEBEGIN_DEF_PRE = DATEBEGIN_DEF + " ";
    public static final String DATEEND_DEF = "2999-12-31";
    public static final String DATEEND_DEF_PRE = DATEEND_DEF + " ";

    /**
     * Default clock times for a date given without a time, covering the day from its first to its
     * last second.
     */
    public static final String TIMEBEGIN_DEF = "00:00:00";
    public static final String TIMEEND_DEF = "23:59:59";

    public static final String TIME_DEF_START_SUFF = " " + TIMEBEGIN_DEF;
    public static final String TIME_DEF_END_SUFF = " " + TIMEEND_DEF;

    /**
     * The single formatter for every parse and format in this class; its pattern matches the
     * strings getDateTimeStr builds.
     */
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT_DEF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());

    /**
     * The same defaults as local-time Date objects: the deprecated constructor takes years since
     * 1900 and 0-based months, so 11 is December. getNotNullDateTime returns these shared
     * instances as they are.
     */
    public static final Date DEF_DATE_TIME_START = new Date(1970 - 1900, 0, 1, 0, 0, 0);
    public static final Date DEF_DATE_TIME_END = new Date(2999 - 1900, 11, 31, 23, 59, 59);

    /**
     * 86,400,000 ms, the step used to move bounds by whole days.
     */
    public static final long ONE_DAY_MILLIS = 24 * 3600 * 1000L;
    /**
     * The seven low bits set, one per weekday, meaning every day is allowed.
     */
    public static final int WEEK_ALL_VALID_VALUE = 0x7F;

    /**
     * 合并/组装time layout的日期串,有起止之分
     *
     * @param date
     * @param time
     * @param isBegin
     * @return
     */
    public static String getDateTimeStr(String date, String time, boolean isBegin) {
        // Example: an empty date with time "08:00:00" gives "1970-01-01 08:00:00" when isBegin is
        // true and "2999-12-31 08:00:00" when it is false; with both parts empty the result is
        // null.
        if (TextUtils.isEmpty(date)) { //仅时间出现
            return TextUtils.isEmpty(time) ? null : (isBegin ? DATEBEGIN_DEF_PRE : DATEEND_DEF_PRE) + time;
        } else {
            // A date alone spans the whole day: " 00:00:00" is appended for a begin bound and "
            // 23:59:59" for an end bound.
            if (TextUtils.isEmpty(time)) { //仅日期出现
                return isBegin ? date + TIME_DEF_START_SUFF : date + TIME_DEF_END_SUFF;
            } else { //正常
                return date + " " + time;
            }
        }
    }

    /**
     * 获取到有效的date
     * @param date
     * @param time
     * @param isBegin
     * @return
     */
    public static Date getDateTime(String date, String time, boolean isBegin) {
        // Null when both parts are empty and also when parsing throws; SimpleDateFormat is lenient
        // by default, so out-of-range fields such as hour 25 roll over instead of failing.
        String dateTimeStr = getDateTimeStr(date, time, isBegin);
        if (TextUtils.isEmpty(dateTimeStr)) {
            return null;
        }
        Date dateNew;
        try {
            dateNew = SIMPLE_DATE_FORMAT_DEF.parse(dateTimeStr);
        } catch (Exception e) {
            return null;
        }
        return dateNew;
    }

    /**
     * 获取到有效的date,无法获取时返回默认起止值
     * @param date
     * @param time
     * @param isBegin
     * @return
     */
    public static Date getNotNullDateTime(String date, String time, boolean isBegin) {
        // Never null: an unset or unparsable bound becomes the earliest or latest default, so the
        // constructor always has a Date to shift. The default returned is the shared constant, so
        // callers must not modify it.
        Date dateNew = getDateTime(date, time, isBegin);
        if (dateNew != null) {
            return dateNew;
        } else {
            return isBegin ? DEF_DATE_TIME_START : DEF_DATE_TIME_END;
        }
    }

    /**
     * 依照date time进行比较
     * @param constantDate
     * @param changebleDate
     * @return
     */
    public static int compareDateAndTime(Date constantDate, Date changebleDate) {
        // Compares local calendar fields from year down to second and returns only 1, -1 or 0, the
        // sign of constantDate against changebleDate; milliseconds are ignored, so two moments
        // within the same second compare equal.
        if (constantDate.getYear() != changebleDate.getYear()) {
            return constantDate.getYear() > changebleDate.getYear() ? 1 : -1;
        }
        if (constantDate.getMonth() != changebleDate.getMonth()) {
            return constantDate.getMonth() > changebleDate.getMonth() ? 1 : -1;
        }
        if (constantDate.getDate() != changebleDate.getDate()) {
            return constantDate.getDate() > changebleDate.getDate() ? 1 : -1;
        }
        if (constantDate.getHours() != changebleDate.getHours()) {
            return constantDate.getHours() > changebleDate.getHours() ? 1 : -1;
        }
        if (constantDate.getMinutes() != changebleDate.getMinutes()) {
            return constantDate.getMinutes() > changebleDate.getMinutes() ? 1 : -1;
        }
        if (constantDate.getSeconds() != changebleDate.getSeconds()) {
            return constantDate.getSeconds() > changebleDate.getSeconds() ? 1 : -1;
        }
        return 0;
    }

    /**
     * 依照date进行比较
     * @param constantDate
     * @param changebleDate
     * @return
     */
    public static int compareOnlyDate(Date constantDate, Date changebleDate) {
        // Same field-by-field sign as compareDateAndTime but stops at the day, so any two times on
        // one calendar day return 0.
        if (constantDate.getYear() != changebleDate.getYear()) {
            return constantDate.getYear() > changebleDate.getYear() ? 1 : -1;
        }
        if (constantDate.getMonth() != changebleDate.getMonth()) {
            return constantDate.getMonth() > changebleDate.getMonth() ? 1 : -1;
        }
        if (constantDate.getDate() != changebleDate.getDate()) {
            return constantDate.getDate() > changebleDate.getDate() ? 1 : -1;
        }
        return 0;
    }

    /**
     * 依照time进行比较
     * @param constantDate
     * @param changebleDate
     * @return
     */
    public static int compareOnlyTime(Date constantDate, Date changebleDate) {
        // Compares only the clock time and ignores the day, so 07:00 on any date counts as earlier
        // than 08:00 on any other.
        if (constantDate.getHours() != changebleDate.getHours()) {
            return constantDate.getHours() > changebleDate.getHours() ? 1 : -1;
        }
        if (constantDate.getMinutes() != changebleDate.getMinutes()) {
            return constantDate.getMinutes() > changebleDate.getMinutes() ? 1 : -1;
        }
        if (constantDate.getSeconds() != changebleDate.getSeconds()) {
            return constantDate.getSeconds() > changebleDate.getSeconds() ? 1 : -1;
        }
        return 0;
    }

    /**
     * 格式化周有效值
     * @param weekvalid
     * @return
     */
    public static int formatWeekvalid(int weekvalid) {
        // Drops every bit above the seventh, e.g. 0xFF becomes 0x7F and 0x80 becomes 0.
        return weekvalid & WEEK_ALL_VALID_VALUE;
    }


    /**
     * 是否周全有效
     * @param weekvalid
     * @return
     */
    public static boolean isWeekAllValid(int weekvalid) {
        // True only when all seven weekday bits are set, as in 0x7F or 0xFF; 0x7E, which lacks
        // Sunday, gives false.
        return WEEK_ALL_VALID_VALUE == (formatWeekvalid(weekvalid)&WEEK_ALL_VALID_VALUE);
    }


    /**
     * 不需要检查
     * @param deviceVaildAccessInfo
     * @param curDate
     * @return
     */
    public static boolean unNeedCheckRule(IDeviceVaildAccessInfo deviceVaildAccessInfo, Date curDate) {
        // True when there is nothing to check: no info or no uuid, a TYPE_MAIN device, every rule
        // field unset, or every field at its default with a start date not after the current day
        // and all weekdays allowed. A timebegin of "00:00:00" counts as empty here, matching the
        // default that getDateTimeStr fills in.
        return deviceVaildAccessInfo == null
                || TextUtils.isEmpty(deviceVaildAccessInfo.uuid())
                || unNeedCheckMainSubType(deviceVaildAccessInfo.mainSubType())
                || isNullCheck(deviceVaildAccessInfo)
                || (isTimebeginEmpty(deviceVaildAccessInfo.timebegin())
                && isTimeendEmpty(deviceVaildAccessInfo.timeend())
                && isDatebeginEmpty(deviceVaildAccessInfo.datebegin(), curDate)
                && isDateendEmpty(deviceVaildAccessInfo.dateend())
                && isWeekAllValid(deviceVaildAccessInfo.weekvalid()));
    }

    /**
     * Only an all-null record with a zero mask qualifies; a zero mask with any field set still
     * needs checking.
     */
    private static boolean isNullCheck(IDeviceVaildAccessInfo deviceVaildAccessInfo) {
        return deviceVaildAccessInfo.timebegin() == null
                && deviceVaildAccessInfo.timeend() == null
                && deviceVaildAccessInfo.datebegin() == null
                && deviceVaildAccessInfo.dateend() == null
                && deviceVaildAccessInfo.weekvalid() == 0;
    }

    public static boolean unNeedCheckMainSubType(int mainSubType) {
        return mainSubType == IDeviceInfo.TYPE_MAIN;
    }

    public static boolean isTimebeginEmpty(String timebegin) {
        return TextUtils.isEmpty(timebegin) || TIMEBEGIN_DEF.equals(timebegin);
    }

    public static boolean isTimeendEmpty(String timeend) {
        return TextUtils.isEmpty(timeend) || TIMEEND_DEF.equals(timeend);
    }

    /**
     * The start date sets no limit when it is empty, unparsable, or on or before curDate's day;
     * only a start date in the future makes this false. A null curDate means now.
     */
    public static boolean isDatebeginEmpty(String datebegin, Date curDate) {
        if (TextUtils.isEmpty(datebegin)) {
            return true;
        }
        if (curDate == null) {
            curDate = new Date();
        }
        try {
            int date = compareOnlyDate(curDate, SIMPLE_DATE_FORMAT_DEF.parse(datebegin + TIME_DEF_START_SUFF));
            return date >= 0;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Only an empty value or exactly "2999-12-31" counts as unset.
     */
    public static boolean isDateendEmpty(String dateend) {
        return TextUtils.isEmpty(dateend) || DATEEND_DEF.equals(dateend);
    }

    public DeviceVaildAccessInfo(String uuid, int mainSubType, String accesspermission, String timebegin, String timeend, String datebegin, String dateend, int weekvalid) {
        this.uuid = uuid;
        this.mainSubType = mainSubType;
        this.accesspermission = accesspermission;
        this.timebegin = timebegin;
        this.timeend = timeend;
        this.datebegin = datebegin;
        this.dateend = dateend;
        this.weekvalid = weekvalid;

        // Starts as valid; only isVaildStateAndSet changes it.
        this.vaildState = VAILDSTATE_VAILD;

        this.formatWeekvalid = formatWeekvalid(weekvalid);

        this.isWeekAllValid = isWeekAllValid(this.weekvalid);

        // Each bound is its date plus its time with defaults, e.g. an empty datebegin with
        // timebegin "08:00:00" yields 1970-01-01 08:00:00.
        Date dateWithTimeVaildBeginLocal = getNotNullDateTime(datebegin, timebegin, true);
        Date dateWithTimeVaildEndLocal = getNotNullDateTime(dateend, timeend, false);

        // Moves the begin bound to the first allowed weekday on or after it; a -1 from an empty
        // mask leaves it null.
        long mills = getBeginValidDateMillis(this.formatWeekvalid, dateWithTimeVaildBeginLocal);
        if (mills < 0) {
            dateWithTimeVaildBeginLocal = null; //过期处理
        } else {
            dateWithTimeVaildBeginLocal = new Date();
            dateWithTimeVaildBeginLocal.setTime(mills);
        }
        this.dateWithTimeVaildBegin = dateWithTimeVaildBeginLocal;

        // Moves the end bound to the last allowed weekday on or before it; with an empty mask both
        // bounds end up null.
        mills = getEndValidDateMillis(this.formatWeekvalid, dateWithTimeVaildEndLocal);
        if (mills < 0) {
            dateWithTimeVaildEndLocal = null; //过期处理
        } else {
            dateWithTimeVaildEndLocal = new Date();
            dateWithTimeVaildEndLocal.setTime(mills);
        }
        this.dateWithTimeVaildEnd = dateWithTimeVaildEndLocal;

        // Must run last, because checkForeverVaild reads the two bounds assigned just above.
        this.isForeverVaild = checkForeverVaild();
    }

    /**
     * Re-runs the main constructor on the raw values, so every derived field is computed afresh.
     */
    public DeviceVaildAccessInfo(IDeviceVaildAccessInfo deviceVaildAccessInfo) {
        this(deviceVaildAccessInfo.uuid(), deviceVaildAccessInfo.mainSubType(), deviceVaildAccessInfo.accesspermission(), deviceVaildAccessInfo.timebegin(), deviceVaildAccessInfo.timeend(), deviceVaildAccessInfo.datebegin(), deviceVaildAccessInfo.dateend(), deviceVaildAccessInfo.weekvalid());
    }

    /**
     * Compares uuid, the four date and time strings and the masked weekdays; mainSubType and
     * accesspermission are not compared, and masks such as 0x7F and 0xFF count as equal.
     */
    public boolean hasSameInfo(IDeviceInfo deviceInfo) {
        return deviceInfo != null
                && TextUtils.equals(deviceInfo.uuid(), uuid)
                && TextUtils.equals(deviceInfo.timebegin(), timebegin)
                && TextUtils.equals(deviceInfo.timeend(), timeend)
                && TextUtils.equals(deviceInfo.datebegin(), datebegin)
                && TextUtils.equals(deviceInfo.dateend(), dateend)
                && (formatWeekvalid(deviceInfo.weekvalid()) == formatWeekvalid(weekvalid));
    }

    public boolean checkForeverVaild() {
        // Example of an inverted range: a two-day range from Saturday to Sunday with mask 0x3E
        // moves begin forward to Monday and end back to Friday, so begin lies after end and no
        // moment can fall inside it.
        if (dateWithTimeVaildBegin == null || dateWithTimeVaildEnd == null) {
            return true;
        }
        if (compareDateAndTime(dateWithTimeVaildBegin, dateWithTimeVaildEnd) > 0) {
            return true;
        }
        return false;
    }

    /**
     * 计算并设置vaildState
     *
     * @param curDate 可选
     * @return
     */
    public int isVaildStateAndSet(Date curDate) {
        // A null curDate means now; the result is also kept in vaildState.
        if (curDate == null) {
            curDate = new Date();
        }
        vaildState = isVaildState(curDate);
        return vaildState;
    }

    /**
     * 计算有效状态,返回1、2或3
     * @param curDate 必传
     * @return
     */
    private int isVaildState(Date curDate) {
        // This check guards only the logging; curDate must be non-null further down, where
        // getDay() is called on it.
        if (curDate != null) {
            Log.e("compareDateAndTime",  uuid + "\n now=" + curDate.getYear() + "-" + curDate.getMonth() + "-" + curDate.getDate() + " " + curDate.getHours() + ":" + curDate.getMinutes() + ":" + curDate.getSeconds());
        }
        if (dateWithTimeVaildEnd != null) {
            Log.e("compareDateAndTime",  uuid + "\n dateWithTimeVaildEnd=" + dateWithTimeVaildEnd.getYear() + "-" + dateWithTimeVaildEnd.getMonth() + "-" + dateWithTimeVaildEnd.getDate() + " " + dateWithTimeVaildEnd.getHours() + ":" + dateWithTimeVaildEnd.getMinutes() + ":" + dateWithTimeVaildEnd.getSeconds());
        }

        // Checks run in this order: empty mask or unusable bounds, past the end bound, before the
        // begin bound, a disallowed weekday, then the daily time window.
        if (formatWeekvalid == 0 || isForeverVaild) {
            Log.e("isVaildState", uuid + "1. isForeverVaild = " + isForeverVaild);
            return VAILDSTATE_VAILD_OUTDATE;
        }
        //当前时间比结束时间晚,过期
        if (dateWithTimeVaildEnd != null && compareDateAndTime(curDate, dateWithTimeVaildEnd) > 0) {
            Log.e("isVaildState", uuid + "2");
            return VAILDSTATE_VAILD_OUTDATE;
        }
        //当前时间比开始时间早,未到
        if (dateWithTimeVaildBegin != null && compareDateAndTime(curDate, dateWithTimeVaildBegin) < 0) {
            Log.e("isVaildState", uuid + "3");
            return VAILDSTATE_VAILD_NOT_YET;
        }
        //判断当前周是否在周有效内
        if (!isWeekAllValid && !isWeekValid(formatWeekvalid, curDate.getDay())) {
            Log.e("isVaildState", uuid + "4");
            return VAILDSTATE_VAILD_NOT_YET;
        }

        //检查一天时间是否满足有效性
        if ((dateWithTimeVaildEnd != null && compareOnlyTime(curDate, dateWithTimeVaildEnd) > 0) //比结束时间晚,过期
                || (dateWithTimeVaildBegin != null &&compareOnlyTime(curDate, dateWithTimeVaildBegin) < 0)) { //当前时间比开始时间早,未到
            // Reached when the day itself is allowed but the clock time falls outside the window,
            // e.g. 19:30 with timebegin 08:00:00 and timeend 18:00:00; the result is not yet
            // rather than out of date, since a later allowed day may still match.
            Log.e("isVaildState", uuid + "5");
            return VAILDSTATE_VAILD_NOT_YET;
        }
        Log.e("isVaildState", uuid + "6");
        // Every check passed: the date range, the weekday and the daily time window all contain
        // curDate.
        return VAILDSTATE_VAILD;
    }

    //region...................only getter...............................

    @Override
    public String uuid() {
        return uuid;
    }

    @Override
    public int mainSubType() {
        return mainSubType;
    }

    @Override
    public String accesspermission() {
        return accesspermission;
    }

    @Override
    public String timebegin() {
        return timebegin;
    }

    @Override
    public String timeend() {
        return timeend;
    }

    @Override
    public String datebegin() {
        return datebegin;
    }

    @Override
    public String dateend() {
        return dateend;
    }

    @Override
    public int weekvalid() {
        return weekvalid;
    }

    @Override
    public String toString() {
        // The bounds are printed through the shared formatter, with the word null for a missing
        // bound.
        return "DeviceVaildAccessInfo{" +
                "uuid='" + uuid + '\'' +
                ", mainSubType=" + mainSubType +
                ", accesspermission='" + accesspermission + '\'' +
                ", timebegin='" + timebegin + '\'' +
                ", timeend='" + timeend + '\'' +
                ", datebegin='" + datebegin + '\'' +
                ", dateend='" + dateend + '\'' +
                ", weekvalid=" + weekvalid +
                ", formatWeekvalid=" + formatWeekvalid +
                ", isWeekAllValid=" + isWeekAllValid +
                ", dateWithTimeVaildBegin=" + (dateWithTimeVaildBegin == null ? "null" : SIMPLE_DATE_FORMAT_DEF.format(dateWithTimeVaildBegin)) +
                ", dateWithTimeVaildEnd=" + (dateWithTimeVaildEnd == null ? "null" : SIMPLE_DATE_FORMAT_DEF.format(dateWithTimeVaildEnd)) +
                ", isForeverVaild=" + isForeverVaild +
                '}';
    }

    //endregion...................only getter...............................


}
