/*
 * Static tips row with only a layout; the builder appends it once, at the end, whenever either
 * unmatched section is present.
 */
package com.brirebex.smarthome.wifiapp.device.streamlog;

import android.support.v7.widget.RecyclerView;

import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.wifiapp.R;

public final class UnvalidTipsItem implements AdaptiveLogItem {
    @Override
    public int getLayoutId() {
        return R.layout.voice_config_item_unvaild_tips;
    }

    @Override
    public void bindView(CommonViewHolder holder, RecyclerView.Adapter<CommonViewHolder> adapter) {
    }
}
