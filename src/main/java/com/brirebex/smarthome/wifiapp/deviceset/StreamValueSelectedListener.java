/*
 * Spinner listener for one StreamSetting row. On each selection it turns the chosen index into a
 * value through the setting's mode and writes it into the shared item. When the index differs from
 * the one the row was bound with, it asks the activity's adapter to rebind that row, so the name
 * color and divider show the new value.
 */
package com.brirebex.smarthome.wifiapp.deviceset;

import android.view.View;
import android.widget.AdapterView;

import com.brirebex.smarthome.device.binding.StreamSetting;

final class StreamValueSelectedListener implements AdapterView.OnItemSelectedListener {
    final DeviceSetTimerActivity activity;
    final StreamSetting streamSetting;
    final int index;
    final int position;

    StreamValueSelectedListener(DeviceSetTimerActivity activity, StreamSetting streamSetting, int index, int position) {
        this.activity = activity;
        this.streamSetting = streamSetting;
        this.index = index;
        this.position = position;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int selectedIndex, long id) {
        if (this.streamSetting.mode != null && this.streamSetting.mode.indexToValue != null) {
            this.streamSetting.streamValue = this.streamSetting.mode.indexToValue.call(selectedIndex);
        }

        // Skipping an equal index stops the bind-time setSelection from rebinding the row again.
        if (this.index != selectedIndex && this.activity.recyclerAdapter != null) {
            this.activity.recyclerAdapter.notifyItemChanged(this.position);
        }

    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
