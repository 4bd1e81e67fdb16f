/*
 * One row of the scene section, pairing a scene with the group config result that names it, if
 * any. bindView shows the name, loads the icon with Glide, and shows the sync text and selection
 * mark. A tap flips selected and refreshes the adapter, and SceneTitleItem writes the same public
 * flag. The id getters then report the scene id on the checked or unchecked side.
 */
package com.brirebex.smarthome.wifiapp.device.streamlog;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brirebex.smarthome.api.http.ApiConfig;
import com.brirebex.smarthome.base.entity.http.SpeechConfigQueryResponse;
import com.brirebex.smarthome.base.entity.scene.NewScene;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.scene.SceneIcons;

public final class SceneItem implements AdaptiveLogItem {

    private NewScene scene;
    private SpeechConfigQueryResponse.Result result;

    public boolean selected;//是否选中

    public SceneItem(NewScene scene, SpeechConfigQueryResponse.Result result) {
        this.scene = scene;
        this.result = result;

        // Scenes matched to a stored result start checked.
        this.selected = (result != null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.voice_config_item_scene_content;
    }

    @Override
    public void bindView(CommonViewHolder holder, RecyclerView.Adapter<CommonViewHolder> adapter) {

        if (scene != null) {

            if (!TextUtils.isEmpty(scene.name)) {
                holder.setText(R.id.nameTv, scene.name);
            }

            String iconUrl = scene.picurl;
            // A scene with no picture url falls back to the custom scene icon's url, which may
            // itself be empty.
            if (TextUtils.isEmpty(iconUrl)) {

                /**
                 * 自定义场景
                 */
                SceneIcons.SceneIcon customIcon = SceneIcons.getCustomIcon();
                if (customIcon != null) {
                    iconUrl = customIcon.iconUrl;
                }
            }
            if (!TextUtils.isEmpty(iconUrl)) {

                // Example: "/icons/a.png" becomes the ApiConfig base url followed by
                // "/icons/a.png"; absolute urls load as given.
                if (iconUrl.startsWith("/")) {//相对地址拼上服务器地址
                    String baseUrl = ApiConfig.getBaseUrl(false);
                    iconUrl = baseUrl + iconUrl;
                }

                // With no icon url at all, a null load below clears the image view instead.
                Glide.with(AppApplication.getInstance()).load(iconUrl)
                        .dontAnimate()
                        .into((ImageView) holder.findView(R.id.iconIv));
            } else {
                Glide.with(AppApplication.getInstance()).load((String) null)
                        .dontAnimate()
                        .into((ImageView) holder.findView(R.id.iconIv));
            }
        }

        holder.setTextRes(R.id.syncStateTv, (result == null) ? R.string.device_voice_unsync : R.string.device_voice_synced);
        holder.setImageResource(R.id.selectIv, selected ? R.drawable.device_voice_signalselect_selected : R.drawable.device_voice_signalselect_unselect);

        holder.setOnClickListener(R.id.selectIv, view -> toggleSelected(adapter, view));
    }

    private void toggleSelected(RecyclerView.Adapter<CommonViewHolder> adapter, View view) {
        selected = !selected;

        if (adapter != null) {
            // A full refresh lets SceneTitleItem work out its all-selected icon again.
            adapter.notifyDataSetChanged();
        }
    }

    public final String getSelectedSceneId() {
        return (selected && scene != null) ? scene.id : null;
    }

    public final String getUnselectedSceneId() {
        // Both getters depend only on the flag and the scene, not on the result, so an unmatched
        // scene left unchecked still reports its id here.
        return (!selected && scene != null) ? scene.id : null;
    }
}
