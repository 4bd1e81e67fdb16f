/*
 * Reads the current date and time in the Asia/Shanghai zone, formats and parses dates with
 * caller-supplied patterns, converts epoch milliseconds to zoned time, and turns a date range into
 * a weekday bit mask. The formatting and parsing methods print the exception and return null when
 * the ThreeTen backport raises a DateTimeException, so callers must check for null.
 */
package com.brirebex.smarthome.base.util;

import org.threeten.bp.Instant;

public final class DateUtil {

    public static int[] getDateFields(){
        org.threeten.bp.ZonedDateTime.now(org.threeten.bp.ZoneId.of("Asia/Shanghai"));
        org.threeten.bp.ZonedDateTime dateTime = org.threeten.bp.ZonedDateTime.now(org.threeten.bp.ZoneId.of("Asia/Shanghai"));
        return new int[]{ dateTime.getYear(),dateTime.getMonthValue(),dateTime.getDayOfMonth()};
    }

    public static int[] getTimeFields(){
        org.threeten.bp.ZonedDateTime.now(org.threeten.bp.ZoneId.of("Asia/Shanghai"));
        org.threeten.bp.ZonedDateTime dateTime = org.threeten.bp.ZonedDateTime.now(org.threeten.bp.ZoneId.of("Asia/Shanghai"));
        return new int[]{ dateTime.getHour(),dateTime.getMinute(),dateTime.getSecond()};
    }

    public static String toDateString(String pattern){
        try {
            return org.threeten.bp.ZonedDateTime.now(org.threeten.bp.ZoneId.of("Asia/Shanghai")).format(org.threeten.bp.format.DateTimeFormatter.ofPattern(pattern));
        } catch (org.threeten.bp.DateTimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static org.threeten.bp.LocalDate parseLocalDate(String date, String pattern){
        try {
            org.threeten.bp.format.DateTimeFormatter formatter = org.threeten.bp.format.DateTimeFormatter.ofPattern(pattern);
            formatter.withZone(org.threeten.bp.ZoneId.of("Asia/Shanghai"));
            // A DateTimeParseException from unparsable text is a DateTimeException, so it lands in
            // the catch and the method returns null.
            return org.threeten.bp.LocalDate.parse(date, formatter);
        } catch (org.threeten.bp.DateTimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static org.threeten.bp.LocalDateTime parseDateTime(String date, String pattern) {
        try {
            org.threeten.bp.format.DateTimeFormatter formatter = org.threeten.bp.format.DateTimeFormatter.ofPattern(pattern);
            formatter.withZone(org.threeten.bp.ZoneId.of("Asia/Shanghai"));
            // LocalDateTime.parse needs the pattern to supply a time as well as a date. Otherwise
            // parsing fails and null is returned.
            return org.threeten.bp.LocalDateTime.parse(date, formatter);
        } catch (org.threeten.bp.DateTimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Treats timestamp as milliseconds since the Unix epoch and expresses that instant in the
     * Shanghai zone.
     */
    public static org.threeten.bp.ZonedDateTime toDateTime(long timestamp){
     return    org.threeten.bp.ZonedDateTime.ofInstant(Instant.ofEpochMilli(timestamp), org.threeten.bp.ZoneId.of("Asia/Shanghai"));
    }

    /**
     *
     * @param startDate first day
     * @param endDate last day
     * @return  bit mask of the weekdays from startDate to endDate, Sunday at bit 0
     */
    public static int getWeekdayMask(org.threeten.bp.LocalDate startDate, org.threeten.bp.LocalDate endDate){
       int [] result = null;
        if (startDate.equals(endDate)){
             result = new int[]{startDate.getDayOfWeek().ordinal()+1};
        }else if (startDate.isAfter(endDate)){
            // start after end: no weekdays
        }else{
            org.threeten.bp.Period days = org.threeten.bp.Period.between(startDate,endDate);
            // Period.between splits the gap into years, months and days. Any whole month or year
            // is treated as a week or more, and a gap of six or more days already covers all seven
            // weekdays.
            int i = days.getYears() <= 0 && days.getMonths() <= 0 ? days.getDays(): 7;
            if (i>=6){
                result = new int[]{1, 2,3, 4, 5, 6,7};
            }else{
                // A gap of i days spans i+1 dates. For example, Monday to Wednesday gives i=2 and
                // the values 1, 2, 3.
                result = new int[i+1];
                for (int idx = 0; idx< (result.length); idx++)
                    result[idx] = startDate.plusDays(idx).getDayOfWeek().ordinal()+1;
            }
        }
        // A start after the end leaves result null, which gives mask 0.
        if (result == null)
            return 0;
        int mask = 0;
        int length = result.length;
        for(int i = 0; i < length; ++i) {
            int weekday = result[i];
            // ordinal()+1 numbers Monday 1 through Sunday 7, and Sunday is moved to bit 0. So
            // Monday to Wednesday gives 2|4|8 = 14, a lone Sunday gives 1, and a full week gives
            // 127.
            mask |= 1 << ((weekday != 7)? weekday: 0);
        }
        return mask;
    }


}
