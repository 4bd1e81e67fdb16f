/*
 * Builds an editable schedule entry from either the current clock or a stored record. The record's
 * expression is a space-separated field string: minute comes from field 1, hour from field 2 and
 * the weekday set from field 5. setTime keeps hour, minute and the display text in step.
 */
package com.brirebex.smarthome.device.binding;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import java.util.Calendar;
import java.util.Locale;

public final class ScheduleTime {

    public String timeText;
    public int hour;
    public int minute;
    public boolean enabled;
    public SparseBooleanArray weekdays = new SparseBooleanArray();

    /**
     * With null data the entry starts at the current hour and minute, disabled and with no
     * weekdays. Otherwise enabled is true only for state 1. An empty expression, fewer than six
     * fields, non-digit minute or hour, or an empty weekday field stops parsing there, leaving
     * hour and minute at 0 and timeText null.
     */
    public ScheduleTime(DeviceData stateData) {
        if (stateData == null) {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            int minute = calendar.get(Calendar.MINUTE);
            setTime(calendar.get(Calendar.HOUR_OF_DAY), minute);
        } else {
            int state = stateData.state();
            enabled = (1 == state);
            String expression = stateData.expression();
            if (TextUtils.isEmpty(expression)) {
                return;
            }
            String[] sprite = expression.split(" ");
            if (sprite.length < 6) {
                return;
            }
            if (!TextUtils.isDigitsOnly(sprite[1]) || !TextUtils.isDigitsOnly(sprite[2]) || TextUtils.isEmpty(sprite[5])) {
                return;
            }
            int minute = Integer.parseInt(sprite[1]);
            setTime(Integer.parseInt(sprite[2]), minute);
            // Days 1 to 7 are each marked when their digit occurs anywhere in field 5. For
            // example, "0 30 7 * * 1,3,5" gives hour 7, minute 30 and days 1, 3 and 5 enabled.
            for (int i =1 ; i < 8 ; i++) {
                weekdays.put(i, sprite[5].contains(String.valueOf(i)));
            }
        }
    }

    /**
     * Set time through this method rather than the fields so timeText stays in step. For example,
     * 7 and 5 give "07  :  05", with two spaces on each side of the colon.
     */
    public final void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        this.timeText = String.format(Locale.getDefault(), "%02d  :  %02d", hour, minute);
    }

    /**
     * Any day never put, such as 0, or every day when parsing stopped early, reads as false.
     */
    public final boolean isDayEnabled(int day) {
        return weekdays.get(day, false);
    }
}
