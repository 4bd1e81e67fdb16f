/*
 * On show(), builds an AlertDialog holding five NumberPicker wheels; on OK it folds the chosen
 * date into the set range before calling the listener.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for AndroidPicker's (cn.qqtheme.framework) DateTimePicker: a dialog with year, month,
 * day, hour and minute wheels that hands the chosen values, zero-padded, to its listener.
 * Only the members the app calls.
 */
public class DateTimePicker {

    /** 年月日 */
    public static final int YEAR_MONTH_DAY = 0;
    /** 24小时制 */
    public static final int HOUR_24 = 3;

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    private final Activity activity;
    private int startYear = 2010, startMonth = 1, startDay = 1;
    private int endYear = 2036, endMonth = 12, endDay = 31;
    private int year, month, day, hour, minute;
    private boolean canceledOnTouchOutside;
    private OnYearMonthDayTimePickListener listener;
    private Dialog dialog;

    /**
     * dateMode and timeMode are ignored here and all five wheels always show, whereas the
     * library's picker uses these modes to choose its wheels, for example showing no time wheels
     * when timeMode is NONE.
     */
    public DateTimePicker(Activity activity, int dateMode, int timeMode) {
        this.activity = activity;
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        day = now.get(Calendar.DAY_OF_MONTH);
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
    }

    public void setDateRangeStart(int startYear, int startMonth, int startDay) {
        this.startYear = startYear;
        this.startMonth = startMonth;
        this.startDay = startDay;
    }

    public void setDateRangeEnd(int endYear, int endMonth, int endDay) {
        this.endYear = endYear;
        this.endMonth = endMonth;
        this.endDay = endDay;
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        this.listener = listener;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        final NumberPicker yearWheel = wheel(layout, startYear, endYear, clamp(year, startYear, endYear));
        final NumberPicker monthWheel = wheel(layout, 1, 12, month);
        final NumberPicker dayWheel = wheel(layout, 1, 31, day);
        final NumberPicker hourWheel = wheel(layout, 0, 23, hour);
        final NumberPicker minuteWheel = wheel(layout, 0, 59, minute);
        dialog = new AlertDialog.Builder(activity)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    year = yearWheel.getValue();
                    month = monthWheel.getValue();
                    // 不超过当月天数，也不超出日期范围
                    Calendar c = Calendar.getInstance();
                    c.set(year, month - 1, 1);
                    day = Math.min(dayWheel.getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH));
                    long picked = key(year, month, day);
                    if (picked < key(startYear, startMonth, startDay)) {
                        year = startYear; month = startMonth; day = startDay;
                    } else if (picked > key(endYear, endMonth, endDay)) {
                        year = endYear; month = endMonth; day = endDay;
                    }
                    hour = hourWheel.getValue();
                    minute = minuteWheel.getValue();
                    if (listener != null) {
                        listener.onDateTimePicked(String.valueOf(year), pad(month), pad(day), pad(hour), pad(minute));
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    private NumberPicker wheel(LinearLayout parent, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(clamp(value, min, max));
        parent.addView(picker);
        return picker;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static long key(int y, int m, int d) {
        return y * 10000L + m * 100L + d;
    }

    private static String pad(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
