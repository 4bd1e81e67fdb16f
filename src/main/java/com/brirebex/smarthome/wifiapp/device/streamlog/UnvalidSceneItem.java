/*
 * Shows one scene name that a stored group config lists but that matches no current scene by name.
 * Only the name is bound, and an empty name leaves the view as inflated. The builder passes each
 * split-out name, so one stored group can yield several such rows.
 */
package com.brirebex.smarthome.wifiapp.device.streamlog;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.brirebex.smarthome.base.entity.http.SpeechConfigQueryResponse;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.wifiapp.R;

public final class UnvalidSceneItem implements AdaptiveLogItem {

    private String sceneName;
    private SpeechConfigQueryResponse.Result result;

    public UnvalidSceneItem(String sceneName, SpeechConfigQueryResponse.Result result) {
        this.sceneName = sceneName;
        this.result = result;
    }

    @Override
    public int getLayoutId() {
        return R.layout.voice_config_item_unvaild_scene_content;
    }

    @Override
    public void bindView(CommonViewHolder holder, RecyclerView.Adapter<CommonViewHolder> adapter) {
        if (!TextUtils.isEmpty(sceneName)) {
            holder.setText(R.id.nameTv, sceneName);
        }
    }

}
