/*
 * Header row placed ahead of the first log entry in a list. It holds month, day and weekday
 * strings and writes them into the title layout.
 */
package com.brirebex.smarthome.wifiapp.device.streamlog;

import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.wifiapp.R;

/**
 * 日期标题, 列表第一条日志前面的日期标题
 */

public final class DateTitleItem implements LogItem {

    public String month;

    public String day;

    public String week;

    public DateTitleItem(String month, String day, String week) {
        this.month = month;
        this.day = day;
        this.week = week;
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_item_streams_log_title;
    }

    @Override
    public void bindView(CommonViewHolder cvh) {
        // The month is shown with 月 appended, so a month string of "03" is shown as "03月".
        cvh.setText(R.id.monthTv, month + "月");
        cvh.setText(R.id.dayTv, day);
        cvh.setText(R.id.weekTv, week);
    }
}
