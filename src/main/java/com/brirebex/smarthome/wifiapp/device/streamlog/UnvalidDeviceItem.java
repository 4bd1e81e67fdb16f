/*
 * Shows a stored device alias whose did matched no listed device or slot. Only the alias is bound
 * and there is no selection; getDeviceId exposes that did, or null without a result.
 */
package com.brirebex.smarthome.wifiapp.device.streamlog;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.brirebex.smarthome.base.entity.http.SpeechConfigQueryResponse;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.wifiapp.R;

public final class UnvalidDeviceItem implements AdaptiveLogItem {
    private SpeechConfigQueryResponse.Result result;

    public UnvalidDeviceItem(SpeechConfigQueryResponse.Result result) {
        this.result = result;
    }

    @Override
    public int getLayoutId() {
        return R.layout.voice_config_item_unvaild_device_content;
    }

    @Override
    public void bindView(CommonViewHolder holder, RecyclerView.Adapter<CommonViewHolder> adapter) {
        // An empty alias leaves the name view as inflated.
        if (result != null && !TextUtils.isEmpty(result.alias)) {
            holder.setText(R.id.nameTv, result.alias);
        }
    }

    public final String getDeviceId() {
        return (result == null) ? null : result.did;
    }
}
