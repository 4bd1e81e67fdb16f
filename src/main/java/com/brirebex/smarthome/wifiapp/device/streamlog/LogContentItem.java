/*
 * Plain log row holding a formatted time and a message string, written into timeTv and messageTv
 * of the content layout; LogItemParser.buildLogItemsWithFormatter creates these rows.
 */
package com.brirebex.smarthome.wifiapp.device.streamlog;

import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.wifiapp.R;

/**
 * 日志内容列表项
 */

public final class LogContentItem implements LogItem {

    public LogContentItem(String time, String message) {
        this.time = time;
        this.message = message;
    }

    public  String time;

    public String message;

    @Override
    public int getLayoutId() {
        return R.layout.device_item_streams_log_content;
    }

    @Override
    public void bindView(CommonViewHolder cvh) {
        cvh.setText(R.id.timeTv, time);
        cvh.setText(R.id.messageTv, message);
    }
}
