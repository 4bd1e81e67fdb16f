package com.brirebex.smarthome.base.util;

import org.b.a.e_2;

public final class DateUtil {

    public static int[] getDateFields(){
        org.b.a.t.a(org.b.a.q.a("Asia/Shanghai"));
        org.b.a.t dateTime = org.b.a.t.a(org.b.a.q.a("Asia/Shanghai"));
        return new int[]{ dateTime.c(),dateTime.d(),dateTime.e()};
    }

    public static int[] getTimeFields(){
        org.b.a.t.a(org.b.a.q.a("Asia/Shanghai"));
        org.b.a.t dateTime = org.b.a.t.a(org.b.a.q.a("Asia/Shanghai"));
        return new int[]{ dateTime.f(),dateTime.g(),dateTime.h()};
    }

    public static String toDateString(String pattern){
        try {
            return org.b.a.t.a(org.b.a.q.a("Asia/Shanghai")).a(org.b.a.b.b_2.a(pattern));
        } catch (org.b.a.b_2 e) {
            e.printStackTrace();
        }
        return null;
    }

    public static org.b.a.f parseLocalDate(String date, String pattern){
        try {
            org.b.a.b.b_2 formatter = org.b.a.b.b_2.a(pattern);
            formatter.a(org.b.a.q.a("Asia/Shanghai"));
            return org.b.a.f.a(date, formatter);
        } catch (org.b.a.b_2 e) {
            e.printStackTrace();
        }
        return null;
    }

    public static org.b.a.h parseDateTime(String date, String pattern) {
        try {
            org.b.a.b.b_2 formatter = org.b.a.b.b_2.a(pattern);
            formatter.a(org.b.a.q.a("Asia/Shanghai"));
            return org.b.a.h.a(date, formatter);
        } catch (org.b.a.b_2 e) {
            e.printStackTrace();
        }
        return null;
    }

    public static org.b.a.t toDateTime(long timestamp){
     return    org.b.a.t.a(e_2.b(timestamp), org.b.a.q.a("Asia/Shanghai"));
    }

    /**
     *
     * @param startDate first day
     * @param endDate last day
     * @return  bit mask of the weekdays from startDate to endDate, Sunday at bit 0
     */
    public static int getWeekdayMask(org.b.a.f startDate, org.b.a.f endDate){
       int [] result = null;
        if (startDate.equals(endDate)){
             result = new int[]{startDate.g().ordinal()+1};
        }else if (startDate.c(endDate)){
            // start after end: no weekdays
        }else{
            org.b.a.m days = org.b.a.m.a(startDate,endDate);
            int i = days.c() <= 0 && days.d() <= 0 ? days.e(): 7;
            if (i>=6){
                result = new int[]{1, 2,3, 4, 5, 6,7};
            }else{
                result = new int[i+1];
                for (int idx = 0; idx< (result.length); idx++)
                    result[idx] = startDate.e(idx).g().ordinal()+1;
            }
        }
        if (result == null)
            return 0;
        int mask = 0;
        int length = result.length;
        for(int i = 0; i < length; ++i) {
            int weekday = result[i];
            mask |= 1 << ((weekday != 7)? weekday: 0);
        }
        return mask;
    }


}
