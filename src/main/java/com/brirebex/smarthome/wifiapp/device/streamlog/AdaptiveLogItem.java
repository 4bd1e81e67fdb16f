package com.brirebex.smarthome.wifiapp.device.streamlog;

import android.support.v7.widget.RecyclerView;

import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;

/**
 * 配适器列表项接口
 */

public interface AdaptiveLogItem {

    /**
     * 获取布局
     */
    int getLayoutId();

    /**
     * 填充
     */
    void bindView(CommonViewHolder cvh, RecyclerView.Adapter<CommonViewHolder> adapter);
}
