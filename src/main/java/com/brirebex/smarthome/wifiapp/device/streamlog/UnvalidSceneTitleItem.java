/*
 * Header row for the unmatched scene names; it supplies only its layout and binds nothing, and the
 * builder adds it only ahead of a non-empty list of those rows.
 */
package com.brirebex.smarthome.wifiapp.device.streamlog;

import android.support.v7.widget.RecyclerView;

import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.wifiapp.R;

import java.util.List;

/**
 * 失效的别名
 */
public final class UnvalidSceneTitleItem implements AdaptiveLogItem {

    private List<UnvalidSceneItem> items;

    public UnvalidSceneTitleItem(List<UnvalidSceneItem> items) {
        this.items = items;
    }

    @Override
    public int getLayoutId() {
        return R.layout.voice_config_item_unvaild_scene_title;
    }

    @Override
    public void bindView(CommonViewHolder holder, RecyclerView.Adapter<CommonViewHolder> adapter) {
    }
}
