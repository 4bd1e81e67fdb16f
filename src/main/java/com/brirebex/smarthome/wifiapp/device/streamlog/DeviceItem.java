/*
 * One row of the voice alias device section: a whole device when index is 0, or one numbered slot
 * of it, paired with its stored config result if there is one. bindView fills the name, icon, sync
 * text and selection mark from those two inputs, and a tap on the mark flips selected and
 * refreshes the adapter. DeviceTitleItem writes the same public flag on these same instances, and
 * the two did getters read it afterwards.
 */
package com.brirebex.smarthome.wifiapp.device.streamlog;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.brirebex.smarthome.base.entity.http.SpeechConfigQueryResponse;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.R;

public final class DeviceItem implements AdaptiveLogItem{

    private DeviceUUIDInfo uuidInfo;
    private SpeechConfigQueryResponse.Result result;

    public boolean selected;//是否选中
    public int index;//通道号

    public DeviceItem(DeviceUUIDInfo uuidInfo, SpeechConfigQueryResponse.Result result) {
        this.uuidInfo = uuidInfo;
        this.result = result;

        // A row starts checked exactly when a stored result exists.
        this.selected = (result != null);
        this.index = 0;
    }

    public DeviceItem(DeviceUUIDInfo uuidInfo, SpeechConfigQueryResponse.Result result, int index) {
        this.uuidInfo = uuidInfo;
        this.result = result;

        this.selected = (result != null);
        this.index = index;
    }

    @Override
    public int getLayoutId() {
        return R.layout.voice_config_item_device_content;
    }

    @Override
    public void bindView(CommonViewHolder holder, RecyclerView.Adapter<CommonViewHolder> adapter) {

        // The icon is set only for a positive resource id. Otherwise the icon is cleared.
        holder.setImageDrawable(R.id.iconIv, null);
        if (uuidInfo != null && uuidInfo.uuidaInfo != null && uuidInfo.uuidaInfo.uuida != null) {
            int resId = uuidInfo.uuidaInfo.uuida.sceneIconResId;
            if (resId > 0) {
                holder.setImageResource(R.id.iconIv, resId);
            }
        }

        // Example: name "Lamp" with feed id 12 shows "Lamp(12)"; an empty name shows just "12".
        if (index == 0) {//主机
            if (uuidInfo != null && uuidInfo.deviceInfo != null) {
                if (TextUtils.isEmpty(uuidInfo.deviceInfo.deviceName())) {//没有别名才显示feedid
                    holder.setText(R.id.nameTv, String.valueOf(uuidInfo.deviceInfo.feedId()));
                } else {
                    holder.setText(R.id.nameTv,
                            uuidInfo.deviceInfo.deviceName() + "(" + uuidInfo.deviceInfo.feedId() + ")");
                }
            } else {
                holder.setTextRes(R.id.nameTv, R.string.device_voice_device);
            }
        } else {//子机、槽位
            // Example: alias "Light", feed id 12 and index 2 show "Light(12_2)"; without a
            // non-empty alias a slot row shows the generic label.
            if (result != null && !TextUtils.isEmpty(result.alias)) {
                if (uuidInfo != null && uuidInfo.deviceInfo != null) {
                    holder.setText(R.id.nameTv,
                            result.alias + "(" + uuidInfo.deviceInfo.feedId() + "_" + index + ")");
                } else {
                    holder.setText(R.id.nameTv, result.alias);
                }
            } else {
                holder.setTextRes(R.id.nameTv, R.string.device_voice_device);
            }
        }

        holder.setTextRes(R.id.syncStateTv, (result == null) ? R.string.device_voice_unsync : R.string.device_voice_synced);
        holder.setImageResource(R.id.selectIv, selected ? R.drawable.device_voice_signalselect_selected : R.drawable.device_voice_signalselect_unselect);

        holder.setOnClickListener(R.id.selectIv, view -> toggleSelected(adapter, view));
    }

    private void toggleSelected(RecyclerView.Adapter<CommonViewHolder> adapter, View view) {
        selected = !selected;

        if (adapter != null) {
            // The whole data set is refreshed because the section header works out its
            // all-selected icon from these flags when it rebinds.
            adapter.notifyDataSetChanged();
        }
    }

    public final String getSelectedDid() {
        if (index == 0) {
            // A whole-device row reports the device's own id, so it works without a stored result;
            // a slot row reports only the result's did.
            return (selected && uuidInfo != null && uuidInfo.deviceInfo != null) ? uuidInfo.deviceInfo.deviceId() : null;
        } else {
            return (selected && result != null) ? result.did : null;
        }
    }

    public final String getUnselectedDid() {
        // Only rows that had a result and are now unchecked report here, so a row that never had
        // one yields null whatever its state.
        return (!selected && result != null) ? result.did : null;
    }
}
