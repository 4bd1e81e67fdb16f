/*
 * Renders the scene section header and its select-all toggle over the same SceneItem instances
 * that the builder places below it. The icon shows all-selected only when the list is non-empty
 * and every item is checked. A tap sets every item to the opposite of that state and refreshes the
 * adapter, so the header and its rows rebind together.
 */
package com.brirebex.smarthome.wifiapp.device.streamlog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.wifiapp.R;

import java.util.List;

public final class SceneTitleItem implements AdaptiveLogItem {

    private List<SceneItem> items;

    public SceneTitleItem(List<SceneItem> items) {
        this.items = items;
    }

    @Override
    public int getLayoutId() {
        return R.layout.voice_config_item_scene_title;
    }

    @Override
    public void bindView(CommonViewHolder holder, RecyclerView.Adapter<CommonViewHolder> adapter) {
        boolean isAllSelect = false;
        if (items != null && !items.isEmpty()) {
            isAllSelect = true;
            for (SceneItem item : items) {
                if (!item.selected) {
                    isAllSelect = false;
                    break;
                }
            }
        }

        holder.setImageResource(R.id.allSelectIv,
                isAllSelect ? R.drawable.device_voice_allselect_selected : R.drawable.device_voice_allselect_unselect);

        // The state is captured at bind time and stays current because every toggle refreshes the
        // whole adapter. Example: an empty list shows unselected, and a tap changes nothing.
        boolean finalIsAllSelect = isAllSelect;
        holder.setOnClickListener(R.id.allSelectIv, view -> toggleAllSelected(finalIsAllSelect, adapter, view));
    }

    private void toggleAllSelected(boolean isAllSelect, RecyclerView.Adapter<CommonViewHolder> adapter, View view) {
        boolean select = !isAllSelect;

        if (items != null && !items.isEmpty()) {
            for (SceneItem item : items) {
                item.selected = select;
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
