package com.brirebex.smarthome.wifiapp.device.streamlog;

import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;

/**
 * 配适器列表项接口
 */

public interface LogItem {

    /**
     * 获取布局
     */
    int getLayoutId();

    /**
     * 填充
     */
    void bindView(CommonViewHolder cvh);
}
