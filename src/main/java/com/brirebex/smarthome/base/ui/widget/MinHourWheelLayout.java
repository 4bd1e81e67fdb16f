/*
 * A time picker: it inflates a layout holding two WheelViews, fills one with hours 0–23 and the
 * other with minutes 0–59 as plain number strings, and reports times as zero-padded "HH:mm". When
 * a wheel is selected or scrolled, a task is posted through DelayedTasks to the main thread 20 ms
 * later. That task joins the wheel's item with the other wheel's current selection and passes the
 * result to selectListener. Nothing is reported until setSelectPeriodTextAct sets a listener, and
 * getSelectedTime reads both wheels directly.
 */
package com.brirebex.smarthome.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.zhlc.smarthome.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

/**
 * 时间滚轮
 */
public class MinHourWheelLayout extends RelativeLayout {
    WheelView hourWheel;

    WheelView minuteWheel;

    RelativeLayout container;

    /**
     * Can be null; each notification checks for it, so changes go unreported until a listener is
     * set.
     */
    private Action1<String> selectListener;

    /**
     * 设置选中时间后的回调action
     */
    public void setSelectPeriodTextAct(Action1<String> action) {
        this.selectListener = action;
    }

    public MinHourWheelLayout(Context context) {
        this(context, null);
    }

    public MinHourWheelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinHourWheelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With this as the root, inflate attaches the layout and returns the root itself, so
        // container refers to this view.
        container = (RelativeLayout) inflate(context, R.layout.layout_minhour_whellview, this);
        initWheels();
    }

    private void initWheels() {
        hourWheel = ButterKnife.findById(container, R.id.wheelView);
        minuteWheel = ButterKnife.findById(container, R.id.wheelView2);

        ArrayList<String> hoursData = new ArrayList<>();
        ArrayList<String> minuteData = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            // Items are unpadded, e.g. "5"; formatTwoDigits adds the leading zero only when a time
            // string is built.
            minuteData.add(i + "");
        }
        for (int i = 0; i < 24; i++) {
            hoursData.add(i + "");
        }

        hourWheel.setData(hoursData);
        minuteWheel.setData(minuteData);

        hourWheel.setOnSelectListener(new WheelView.OnWheelSelectListener() {

            @Override
            public void onItemSelected(String item) {
                // The lambda captures the hour item now, while the minute wheel's selection is
                // read only when the delayed task runs 20 ms later.
                DelayedTasks.runDelayedOnMain(20, () -> notifySelected(item));
            }

            private void notifySelected(String item) {
                if (MinHourWheelLayout.this.selectListener != null) {
                    MinHourWheelLayout.this.
                            selectListener.call(formatTwoDigits(item) + ":" + formatTwoDigits(minuteWheel.getSelectedItem()));
                }
            }

            @Override
            public void onItemScrolling(String item) {
                DelayedTasks.runDelayedOnMain(20, () -> notifyScrolled(item));
            }

            private void notifyScrolled(String item) {
                if (MinHourWheelLayout.this.selectListener != null) {
                    MinHourWheelLayout.this.selectListener
                            .call(formatTwoDigits(item) + ":" + formatTwoDigits(minuteWheel.getSelectedItem()));
                }
            }

        });

        minuteWheel.setOnSelectListener(new WheelView.OnWheelSelectListener() {
            @Override
            public void onItemSelected(String item) {
                DelayedTasks.runDelayedOnMain(20, () -> notifySelected(item));
            }

            private void notifySelected(String item) {
                if (null != MinHourWheelLayout.this.selectListener) {
                    MinHourWheelLayout.this.selectListener
                            .call(formatTwoDigits(hourWheel.getSelectedItem()) + ":" + formatTwoDigits(item));
                }
            }

            @Override
            public void onItemScrolling(String item) {
                DelayedTasks.runDelayedOnMain(20, () -> notifyScrolled(item));
            }

            private void notifyScrolled(String item) {
                if (MinHourWheelLayout.this.selectListener != null) {
                    MinHourWheelLayout.this.selectListener
                            .call(formatTwoDigits(hourWheel.getSelectedItem()) + ":" + formatTwoDigits(item));
                }
            }
        });
    }

    private static String formatTwoDigits(String item) {
        // Parses the wheel item and pads it to two digits, e.g. "7" becomes "07"; digits follow
        // the default locale, and any item that is not a number would throw NumberFormatException.
        return String.format(Locale.getDefault(),"%02d", Integer.parseInt(item));
    }

    /**
     * For example, hour "9" and minute "5" give "09:05".
     */
    public final String getSelectedTime() {
        String hour = hourWheel.getSelectedItem();
        String min = minuteWheel.getSelectedItem();
        return formatTwoDigits(hour) + ":" + formatTwoDigits(min);
    }

}
